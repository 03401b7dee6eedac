/*
 * Only a URL is ever loaded; the response's impression URL goes straight to loadUrl without macro
 * filling.
 */
package com.soltebex.sdk.perf.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

/**
 * A web view that is never shown: it loads the impression tracker page of a viewable ad, for
 * trackers that need a browser (scripts) rather than a plain request.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TrackingWebView extends WebView {

    public TrackingWebView(Context context) {
        super(context);
        // Enabled so that tracker pages that run scripts work.
        getSettings().setJavaScriptEnabled(true);
    }

    public void loadAdResponse(MNGRequestAdResponse response) {
        // A null response, or a null or empty impression URL, loads nothing.
        if (response != null && response.getImpressionUrl() != null && !response.getImpressionUrl().isEmpty()) {
            loadUrl(response.getImpressionUrl());
        }
    }
}
