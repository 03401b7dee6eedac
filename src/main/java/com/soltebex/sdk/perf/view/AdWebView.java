/*
 * Sets up a WebView whose client records when a page has finished loading, and from then on hands
 * every navigation to the click handler.
 */
package com.soltebex.sdk.perf.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.AdViewSettings;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view an ad's markup is shown in, with JavaScript on. Once the ad's page has loaded, a
 * page the ad opens is a click: it goes to the click handler instead of this view.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class AdWebView extends WebView {

    public interface ClickHandler {
        void handleClick(String url);
    }

    private boolean pageLoaded;

    public AdWebView(Context context, final ClickHandler clickHandler, AdViewSettings config, Boolean interstitial) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Set when any page finishes and never cleared, so redirects during the first load
                // still happen inside the view.
                pageLoaded = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load the URL itself; returning true cancels the
                // load after the URL has gone to the handler.
                if (!pageLoaded) return false;
                clickHandler.handleClick(request.getUrl().toString());
                return true;
            }
        });
    }
}
