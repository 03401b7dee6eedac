/*
 * Robolectric tests of the ad SDK. request() runs an AdRequestThread and waits through
 * StandIn.until for its first callback. The view tests load ads into real views and check what
 * they render and which events they report. Every callback adds to results, so tests look for a
 * marker or take the first entry.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.beldarix.beldarix2015.StandIn;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGInfeedListener;
import com.soltebex.sdk.perf.request.AdRequestThread;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.view.WebAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bundled ad SDK: requests to the stand-in ad server, the parser, and the ad views. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so the list starts empty every time. It holds
     * strings for events and exceptions for failures.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Requests the slot's ad as the SDK does; the result is the response or the failure. */
    private Object request(String slot) {
        new AdRequestThread(new MNGRequestBuilder(activity, slot, "client"), new AdRequestThread.AdRequestListener() {
            @Override
            public void onTaskSucceed(MNGRequestAdResponse response) {
                results.add(response);
            }

            @Override
            public void onTaskFailed(Exception exception) {
                results.add(exception);
            }
        }).start();
        StandIn.until(() -> !results.isEmpty());
        // Only the first callback counts; a later one stays in the list unused.
        return results.get(0);
    }

    @Test
    public void infeedAdIsRequestedShownAndClicked() {
        InfeedAdView2 ad = new InfeedAdView2(activity, "infeed", 320, 250);
        ad.setInfeedListener(new MNGInfeedListener() {
            @Override
            public void onInfeedLoaded(MNGAd mngAd) {
                results.add("loaded");
            }

            @Override
            public void onInfeedClicked(MNGAd mngAd) {
                results.add("clicked");
            }

            @Override
            public void onInfeedError(MNGAd mngAd, Exception exception) {
                results.add(exception);
            }

            @Override
            public void onInfeedFailed(MNGAd mngAd, Exception exception) {
                results.add(exception);
            }
        });
        activity.setContentView(ad);
        ad.loadAd();
        // The checks start only once "loaded" has been added by the listener.
        StandIn.until(() -> results.contains("loaded"));

        assertEquals("Fanta Store", ad.getAdResponse().getTitle());
        assertEquals(250, ad.getPreferredHeight());
        // The markup sits in the WebView inside the WebAdView inside the InfeedAdView, and the
        // shadow keeps the last loadDataWithBaseURL call.
        WebAdView banner = (WebAdView) ((InfeedAdView) ad.getChildAt(0)).getChildAt(0);
        String shown = shadowOf((android.webkit.WebView) banner.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains("Le maglie della tua squadra"));

        banner.handleClick("https://store.example/maglie");
        StandIn.until(() -> results.contains("clicked"));
        // The click must start an ACTION_VIEW for the clicked URL, recorded on the application.
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://store.example/maglie", opened.getDataString());
    }

    @Test
    public void parsedAdIsShownAsANativeBanner() {
        MNGRequestAdResponse response = (MNGRequestAdResponse) request("infeed");
        AdBannerView banner = new AdBannerView(activity, null, response);
        banner.setLayoutParams(new RelativeLayout.LayoutParams(600, 100));
        banner.setViewType(AdViewType.BANNER);
        banner.load(response.getIconUrl(), null, 600, 300);
        List<AdBannerView> events = new ArrayList<>();
        banner.setEventListener(new AdBannerView.AdEventListener() {
            @Override
            public void onAdReady(AdBannerView ad) {
                events.add(ad);
            }

            @Override
            public void onAdClicked(AdBannerView ad) {
                events.add(ad);
            }
        });
        // The listener is set after load, yet one event is expected, so the ready event must reach
        // a listener registered afterwards.
        assertEquals(1, events.size());

        RelativeLayout content = (RelativeLayout) banner.getChildAt(0);
        Button cta = null;
        // The last Button among the content's children is taken as the call to action.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof Button) cta = (Button) content.getChildAt(i);
        }
        assertEquals("Scopri", cta.getText().toString());
        cta.performClick();
        // The click must add a second event, through onAdClicked.
        assertEquals(2, events.size());
    }

    @Test
    public void slotWithoutAdIsNoFill() {
        // A request for the "nessuno" slot must fail with the message "No fill".
        assertEquals("No fill", ((Exception) request("nessuno")).getMessage());
    }
}
