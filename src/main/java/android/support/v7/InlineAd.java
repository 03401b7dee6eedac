/*
 * The constructor does all the work. It adds an ad web view that fills the layout. If the response
 * has no content, it reports an error and stops; otherwise it loads the content with the
 * response's VAST address as base URL and at once reports the ad as loaded and shown. The web view
 * hands clicks back through handleClick, which opens them according to the response's click type.
 * The owner must call destroy to release the web view.
 */
package android.support.v7;

import android.content.Context;
import android.widget.FrameLayout;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdUtils;
import com.soltebex.sdk.perf.view.AdWebView;

/**
 * An MRAID ad: the ad's markup in an ad web view, placed inline or as an interstitial. The MRAID
 * bridge (expand, resize, close) is a renderer that is not in the build, so the ad only loads,
 * shows and reports its clicks, opened like the other web ads.
 */
public class InlineAd extends FrameLayout implements AdWebView.ClickHandler {

    public enum PlacementType {
        INLINE,
        INTERSTITIAL
    }

    public interface InlineAdListener {
        void onAdLoaded();

        void onAdError(String error);

        void onAdShown();

        void onAdClicked();

        void onAdExpanded();

        void onAdResized();
    }

    private final MNGRequestAdResponse response;
    private final InlineAdListener listener;
    private AdWebView webView;

    public InlineAd(Context context, MNGRequestAdResponse response, AdViewSettings config, InlineAdListener listener,
                    Boolean interstitial, PlacementType placementType) {
        super(context);
        this.response = response;
        this.listener = listener;
        // The last argument is true only for the INTERSTITIAL placement.
        webView = new AdWebView(context, this, config, placementType == PlacementType.INTERSTITIAL);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (response.getContent() == null || response.getContent().isEmpty()) {
            listener.onAdError("No MRAID content");
            return;
        }
        webView.loadDataWithBaseURL(response.getVastUrl(), response.getContent(), "text/html;charset=utf-8", "UTF-8", null);
        // Loaded and shown are reported as soon as loadDataWithBaseURL returns, not when the page
        // finishes rendering.
        listener.onAdLoaded();
        listener.onAdShown();
    }

    @Override
    public void handleClick(String url) {
        AdUtils.openClickUrl(url, response.getClickType(), getContext());
        listener.onAdClicked();
    }

    public void destroy() {
        if (webView != null) {
            webView.destroy();
            // Clearing the field means a second destroy call only removes views.
            webView = null;
        }
        removeAllViews();
    }
}
