/*
 * Builds a bare Activity with a vertical LinearLayout as its content, so the two ad views stack.
 * The infeed view is loaded first and awaited, and its response then feeds the banner.
 */
package android.support.v7;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.beldarix.beldarix2015.StandIn;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The bundled ad SDK's own calls, which nothing in the app starts (see README): requests the
 * "infeed" ad from the stand-in ad server, shows it in an InfeedAdView2 and, as a native banner,
 * in an AdBannerView, and prints what they show. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowAds {

    @Test
    public void show() throws Exception {
        StandIn.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);

        InfeedAdView2 infeed = new InfeedAdView2(activity, "infeed", 320, 250);
        screen.addView(infeed);
        infeed.loadAd();
        // Both the response and at least one child in the view are awaited before the ad is read.
        StandIn.until(() -> infeed.getAdResponse() != null && infeed.getChildCount() > 0);
        MNGRequestAdResponse ad = infeed.getAdResponse();
        System.out.println("infeed ad " + ad.getAdId() + ": " + ad.getFormat() + " " + ad.getContent());

        // The banner reuses the infeed's response instead of making a second request, and its view
        // type is set before load.
        AdBannerView banner = new AdBannerView(activity, null, ad);
        banner.setLayoutParams(new RelativeLayout.LayoutParams(600, 100));
        banner.setViewType(AdViewType.BANNER);
        banner.load(ad.getIconUrl(), null, 600, 300);
        screen.addView(banner);
        System.out.print(com.beldarix.beldarix2015.activity.Screens.describe(activity));
    }
}
