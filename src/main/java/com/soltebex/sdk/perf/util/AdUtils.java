/*
 * Static helpers with no state of their own, used while building requests and handling their
 * results. They read a response body, fill URL macros, call tracking URLs on a background thread,
 * describe the app, user agent and network, and open click pages. Failures in network calls and
 * activity starts are logged and swallowed, so only readStream throws to its caller.
 */
package com.soltebex.sdk.perf.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.view.MNGInAppWebView;
import com.soltebex.util.MNGUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** Helpers of the ad-server requests. */
public class AdUtils {
    private static final String TAG = "AdUtils";

    private AdUtils() {
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String readStream(InputStream in) throws IOException {
        // Try-with-resources closes the stream even when a read throws.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Loops until read returns -1 at the end of the stream.
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            // Decodes once at the end, so a multi-byte character split between two reads still
            // comes out whole.
            return out.toString("UTF-8");
        }
    }

    /**
     * Fills the macros of a URL that the ad server sends: soltebex:adid (the ad id),
     * soltebex:clickurl (the click URL, encoded) and soltebex:publisherid (the publisher data of the
     * response). A null URL gives "".
     */
    public static String processUrl(String url, int adId, String urlClick, MNGRequestBuilder requestBuilder, String extraData) {
        if (url == null) return "";
        // Each macro is replaced everywhere it occurs; e.g.
        // "t?id=soltebex:adid&c=soltebex:clickurl" with adId 42 and no click URL becomes
        // "t?id=42&c=". The click URL is encoded so its own reserved characters stay inside the
        // one parameter.
        return url.replace("soltebex:adid", String.valueOf(adId))
                .replace("soltebex:clickurl", urlClick != null ? Uri.encode(urlClick) : "")
                .replace("soltebex:publisherid", extraData != null ? extraData : "");
    }

    /** Calls a tracking URL in the background; the answer is not read and a failure is only logged. */
    public static void fireUrl(final String url) {
        // Null or empty URLs are skipped without starting a thread.
        if (url == null || url.isEmpty()) return;
        // A new thread per call keeps the request off the caller's thread, and Android forbids
        // network calls on the main one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = HttpUtils.openConnection(url);
                    // Sends the request and waits only for the status; the body is never read.
                    connection.getResponseCode();
                } catch (Exception e) {
                    Log.w(TAG, "fireUrl " + url + ": " + e);
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }
        }).start();
    }

    /** Whether the user has limited ad tracking (as found by the last advertising id lookup). */
    public static boolean isDoNotTrack() {
        return MNGUtils.isLimitAdTracking();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label != null ? label.toString() : context.getPackageName();
    }

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "";
    }

    /** "wifi", "mobile", "ethernet", "other", or "none" when offline. */
    @SuppressWarnings("deprecation")
    public static String getConnectionType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            // No active network, or one that is not connected, counts as offline.
            if (info == null || !info.isConnected()) return "none";
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_MOBILE:
                    return "mobile";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ethernet";
                default:
                    return "other";
            }
        } catch (SecurityException e) {
            // Thrown when the app lacks the network state permission; treated as offline.
            return "none";
        }
    }

    /** Opens a clicked ad's page: INAPP in the SDK's browser (MNGInAppWebView), else in another app. */
    public static void openClickUrl(String url, ClickType clickType, Context context) {
        if (url == null || url.isEmpty() || context == null) return;
        Intent intent = clickType == ClickType.INAPP
                ? new Intent(context, MNGInAppWebView.class).putExtra(MNGInAppWebView.URL_EXTRA, url)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when context is not an Activity, since starting an activity from another kind of
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // E.g. no app can open the URL; the click is then lost, but the caller keeps running.
            Log.w(TAG, "openClickUrl " + url + ": " + e);
        }
    }

    /** False for an Activity that is finishing or destroyed; any other non-null context counts as alive. */
    public static boolean isActivityAlive(Context context) {
        if (!(context instanceof Activity)) return context != null;
        Activity activity = (Activity) context;
        // isDestroyed needs API 17 or later.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static int convertDpToPx(int dp, Context context) {
        // Rounds to the nearest px; e.g. 10 dp at density 2.625 is 26.25, giving 26.
        return Math.round(Utils.convertDimension(dp, context));
    }
}
