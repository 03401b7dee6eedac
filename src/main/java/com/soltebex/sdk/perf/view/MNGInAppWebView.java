/*
 * Activity that shows the URL from its launching intent in a full-screen WebView with JavaScript,
 * zoom and DOM storage enabled. Every navigation is intercepted: plain web pages load in the view,
 * while other schemes, the two store hosts and .apk links go to the system. When no app accepts
 * such a link, an S.browser_fallback_url value inside it is loaded. If there is none, a delayed
 * check closes the activity. The window's progress bar and title follow page loading.
 */
package com.soltebex.sdk.perf.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The Class MNGInAppWebView.
 * 
 * This class is responsible to open any url in a webView In App
 */
public class MNGInAppWebView extends Activity {

    public static final String URL_EXTRA = "extra_url";

    private static final String FALLBACK_URL_KEY = "S.browser_fallback_url";

    /**
     * Set once a URL has been handed to another app. onStop then finishes this activity.
     */
    private boolean mFinishRequest;

    /**
     * The URL that failed with no fallback. The delayed close compares it with mLastUrl.
     */
    private String  mExceptionUrl;

    /**
     * The most recent intercepted URL. Any later navigation changes it and so stops a pending
     * close.
     */
    private String mLastUrl;

    /**
     * Initialize the webView and apply the necessary values for proper use
     *
     * @param url the url to load
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initializeInAppWebView(String url) {
        WebView webView = new WebView(this);
        setContentView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }

                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                mLastUrl = url;

                // && binds tighter than ||, so this is true for any non-http(s) scheme, for either
                // store host, or for any URL ending in .apk.
                if (!url.startsWith("http:") && !url.startsWith("https:") || "play.google.com".equals(host) ||
                        "market.android.com".equals(host) || url.endsWith(".apk")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        mFinishRequest = true;
                    } catch (ActivityNotFoundException e) {
                        boolean res = loadFallBackUrl(url, view);
                        if (res == false) {
                            mExceptionUrl = url;
                        }
                        // Close activity if no find way to open this url
                        Handler handler = new Handler();
                        // After five seconds, the activity closes only if no fallback was found
                        // and no other URL has been intercepted since.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mExceptionUrl != null && mLastUrl != null && mLastUrl.equals(mExceptionUrl)) {
                                    finish();
                                }
                            }

                        }, 5000);
                    }
                } else {
                    view.loadUrl(url);
                }
                // Returning true for every non-null URL stops the WebView from loading on its own.
                // Web pages load through the explicit call above.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Activities and WebViews measure progress with different scales.
                // The progress meter will automatically disappear when we reach 100%
                Activity activity = (Activity) view.getContext();
                activity.setTitle("Loading...");
                // Multiplying maps 100 to 10000, the end of the window progress scale.
                activity.setProgress(progress * 100);
                if (progress == 100) {
                    activity.setTitle(view.getUrl());
                }
            }
        });

        webView.loadUrl(url);
    }

    /**
     * Load fall back url if exists.
     *
     * @param url  the url
     * @param view the web view
     * @return true, if it's success
     */
    private boolean loadFallBackUrl(String url, WebView view) {

        boolean retbool = false;
        // A URL ending in S.browser_fallback_url=X%20Y;end splits into two parts, the second being
        // =X%20Y;end. Searching for ';' from index 1 skips the '='. The substring gives X%20Y,
        // which decodes to X Y. Any split that does not give exactly two parts returns false.
        if (url.isEmpty() == false) {
            if (url.contains(FALLBACK_URL_KEY)) {
                String[] split = url.split(FALLBACK_URL_KEY);
                if (split != null && split.length == 2) {
                    if (split[1] != null && split[1].isEmpty() == false) {
                        int end = split[1].indexOf(';', 1);
                        String fallbackUrl = split[1].substring(1, end < 0 ? split[1].length() : end);

                        try {
                            // If decoding fails, the raw text is loaded instead. Either way the
                            // method reports success, even if that page then fails.
                            fallbackUrl = URLDecoder.decode(fallbackUrl, "UTF-8");
                            view.loadUrl(fallbackUrl);
                        } catch (UnsupportedEncodingException e1) {
                            view.loadUrl(fallbackUrl);
                        }
                        retbool = true;
                    }
                }
            }
        }
        return retbool;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, and initializeInAppWebView sets
        // it below.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        Bundle extras = this.getIntent().getExtras();

        if (extras == null) {
            finish();
            return;
        } else {
            String url = extras.getString(URL_EXTRA);
            initializeInAppWebView(url);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Acts only after a hand-off, and only when the activity is not already finishing. The
        // flag is cleared first so this runs once.
        if (!isFinishing() && mFinishRequest) {
            mFinishRequest = false;
            finish();
        }
    }
}
