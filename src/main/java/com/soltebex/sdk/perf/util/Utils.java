/*
 * Two stateless helpers: dp-to-px conversion from the context's display metrics, and loading an ad
 * creative into a web view.
 */
package com.soltebex.sdk.perf.util;

import android.content.Context;
import android.support.v7.AdCreative;
import android.util.TypedValue;
import android.webkit.WebView;

/** Helpers of the ad views. */
public class Utils {
    private Utils() {
    }

    /** A length in dp, in px. */
    public static float convertDimension(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Loads the creative in the web view: its page, or its markup. */
    public static void loadCreative(WebView webView, AdCreative creative) {
        if (creative == null) return;
        // A URL wins when the creative has both; with neither, nothing is loaded.
        if (creative.getUrl() != null) {
            webView.loadUrl(creative.getUrl());
        } else if (creative.getHtml() != null) {
            // The base URL resolves relative links inside the markup.
            webView.loadDataWithBaseURL(creative.getBaseUrl(), creative.getHtml(), "text/html", "UTF-8", null);
        }
    }
}
