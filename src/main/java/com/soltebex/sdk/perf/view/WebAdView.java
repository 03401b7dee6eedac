/*
 * FrameLayout that hosts one AdWebView for an ad response and starts loading it from the
 * constructor. loadContent either loads the response's content URL directly or loads the response
 * HTML after AdSessionManager injects a script, optionally wrapped in a template. It then reports
 * loaded or error to the AdEventListener. Clicks come back through handleClick, which rewrites the
 * URL with response data before opening it. destroyAd stops tracking, destroys the web view and
 * detaches this view.
 */
package com.soltebex.sdk.perf.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.AdSessionManager;
import android.support.v7.NativeAdView;
import android.support.v7.AdViewSettings;
import android.support.v7.AdTemplates;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdFormat;
import com.soltebex.sdk.perf.util.AdUtils;

@SuppressLint("SetJavaScriptEnabled")
public class WebAdView extends FrameLayout implements AdWebView.ClickHandler {

    private AdWebView webView;

    private MNGRequestAdResponse adResponse;

    private AdEventListener adListener;

    private final AdViewSettings adConfig;

    private Boolean interstitial;
    /**
     * When true, the injected HTML is merged into a template loaded by the response's template
     * name before display.
     */
    private Boolean injectHeaders = false;

    public WebAdView(Context currentContext, MNGRequestAdResponse adResponse, AdViewSettings adConfig, AdEventListener adListener) {
        super(currentContext);
        this.adListener = adListener;
        this.adConfig = adConfig;
        this.adResponse = adResponse;
        // interstitial takes the field's current value, which is still false here. injectHeaders
        // itself stays false.
        this.interstitial = injectHeaders;
        setupWebView(currentContext, 0, 0);
    }

    public WebAdView(Context currentContext, MNGRequestAdResponse adResponse, AdViewSettings adConfig,
                     AdEventListener adListener, int width, int height, boolean injectHeaders) {
        super(currentContext);
        this.adListener = adListener;
        this.adConfig = adConfig;
        this.adResponse = adResponse;
        // interstitial is read from the field before the next line stores the argument, so it gets
        // the initial false. Only injectHeaders follows the argument.
        this.interstitial = this.injectHeaders;
        this.injectHeaders = injectHeaders;
        setupWebView(currentContext, width, height);
    }

    public WebAdView(Context currentContext, MNGRequestAdResponse adResponse, AdViewSettings adConfig,
            AdEventListener adListener, Boolean interstitial) {
        super(currentContext);
        this.adListener = adListener;
        this.adConfig = adConfig;
        this.adResponse = adResponse;
        // Only this constructor takes interstitial from its caller.
        this.interstitial = interstitial;
        setupWebView(currentContext, 0, 0);
    }

    private void loadContent(Context context) {

        try {
            String content;

            // The direct-URL path needs a non-image format, a non-empty content URL and an empty
            // click-through URL. Every other response goes through script injection of its HTML
            // content.
            if (this.adResponse.getFormat() != AdFormat.IMAGE && this.adResponse.getContentUrl() != null
                    && !"".equals(this.adResponse.getContentUrl())) {
                if (this.adResponse.getClickThroughUrl() == null || this.adResponse.getClickThroughUrl().isEmpty()) {
                    String url = this.adResponse.getContentUrl();
                    webView.loadUrl(url);
                } else {
                    content = AdSessionManager.getInstance().injectScript(
                            webView,
                            this.adResponse.getContent(),
                            NativeAdView.loadOmSdkScript(context, this.adResponse.getTitle()),
                            this.adResponse.getBrandUrl(),
                            this.adResponse.getContentUrl()
                    );
                    if (injectHeaders) {
                        String template = AdTemplates.load(context, this.adResponse.getTemplate());
                        content = AdTemplates.fill(content, template);
                    }
                    // The VAST URL serves as the base URL, so relative links in the HTML resolve
                    // against it.
                    webView.loadDataWithBaseURL(this.adResponse.getVastUrl(), content, "text/html;charset=utf-8", "UTF-8",
                            null);
                }
            } else {
                content = AdSessionManager.getInstance().injectScript(
                        webView,
                        this.adResponse.getContent(),
                        NativeAdView.loadOmSdkScript(context, this.adResponse.getTitle()),
                        this.adResponse.getBrandUrl(),
                        this.adResponse.getContentUrl()
                );
                if (injectHeaders) {
                    String template = AdTemplates.load(context, this.adResponse.getTemplate());
                    content = AdTemplates.fill(content, template);
                }
                webView.loadDataWithBaseURL(this.adResponse.getVastUrl(), content, "text/html;charset=utf-8", "UTF-8",
                        null);
            }
            // Sent right after the load is issued, not when the page finishes, because WebView
            // loads asynchronously. Any Throwable in the steps above sends an error instead, and
            // no loaded event.
            notifyAdShown();
        } catch (Throwable e) {
            notifyAdError("Exception in show content");
        }
    }

    private void setupWebView(Context context, int width, int height) {
        // loadContent uses the web view, so it must exist before the call at the end of this
        // method. setupWebView is the last step of every constructor, so any field it reads is
        // already set.
        webView = new AdWebView(getContext(), this, adConfig, interstitial);
        webView.getSettings().setDomStorageEnabled(true);
        // Color 0 is fully transparent, so the parent shows through the ad page.
        webView.setBackgroundColor(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Only both values being zero means fill the parent. Any other pair is used as an exact
        // pixel size, so 320 by 0 gives zero height.
        if (width == 0 && height == 0) {
            addView(webView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            addView(webView, new FrameLayout.LayoutParams(width, height));
        }

        loadContent(context);
    }

    private void notifyAdClicked() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    private void notifyAdError(String error) {
        if (adListener != null) {
            adListener.onAdError(error);
        }
    }

    private void notifyAdShown() {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    private void removeFromParent() {
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) getParent();
            parentViewGroup.removeView(this);
        }
    }

    private void unregisterWebView() {
        try {
            // Any exception from stopTracking is ignored, so destroyAd still destroys and detaches
            // the web view.
            AdSessionManager.getInstance().stopTracking(webView);
        } catch (Exception e) {
        }
    }

    public void destroyAd() {
        // Tracking stops before the web view is destroyed. Nulling webView makes a second call
        // only try to detach again.
        if (webView != null) {
            unregisterWebView();
            webView.destroy();
            webView = null;
        }
        removeFromParent();
    }

    @Override
    public void handleClick(String urlClick) {
        // processUrl combines the clicked URL with the response's id, click URL, request builder
        // and extra data. Only a non-empty result is opened, but onAdClicked fires in every case.
        urlClick = AdUtils.processUrl(urlClick, adResponse.getAdId(),
                adResponse.getUrlClick(), adResponse.getRequestBuilder(), adResponse.getExtraData());

        if (urlClick != null && !urlClick.isEmpty()) {
            AdUtils.openClickUrl(urlClick, adResponse.getClickType(), getContext());
        }
        notifyAdClicked();
    }

    public interface AdEventListener {

        public void onAdClosed();

        public void onAdError(String error);

        public void onAdLoaded();

        public void onAdClicked();

        public void onAdShown();

        /** A video is ready to play: for a listener that needs no difference, it is loaded. */
        default void onAdPrepared() {
            onAdLoaded();
        }

        /**
         * The default does nothing, so implementers need not handle completion.
         */
        default void onAdCompleted() {
        }
    }
}
