/*
 * Lets an app load one interstitial per placement and show it once. initialize stores the app id
 * in a static shared by all factories, and loadInterstitial refuses to start until both it and
 * setPlacementId have been called. The request runs on an AdRequestThread, and its success or
 * failure is posted to a main-thread Handler, where the response is stored and the listener told.
 * displayInterstitial then hands the response to a full-screen video activity or to the in-app web
 * view, chosen by its format.
 */
package com.soltebex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.sdk.perf.request.AdRequestThread;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.AdFormat;
import com.soltebex.sdk.perf.video.MNGVideoPlayerActivity;
import com.soltebex.sdk.perf.view.MNGInAppWebView;
import com.soltebex.util.MNGLogger;

/**
 * Entry point of the ad SDK: initialised once with the application id, then one factory per ad
 * placement loads and shows an interstitial, reporting through {@link MNGInterstitialListener}.
 * The interstitial comes from the SDK's own ad server ({@link MNGRequestBuilder}, whose requests
 * are routed like the app's); a video is played full screen, any other ad page is opened in the
 * SDK's in-app browser.
 */
public class SolteBexFactory {
    private static final String TAG = "SolteBexFactory";
    private static String appId;
    private static boolean debugMode;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String placementId;
    private MNGInterstitialListener interstitialListener;
    private AdRequestThread request;
    private MNGRequestAdResponse interstitial;

    public SolteBexFactory(Activity activity) {
        this.activity = activity;
    }

    /** Stores the application id that every placement id starts with ("appId/format"). */
    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
        // Logs only if setDebugModeEnabled(true) was called before initialize.
        if (debugMode) Log.d(TAG, "initialize " + applicationId);
    }

    /** Turns the SDK's debug log on or off. */
    public static void setDebugModeEnabled(boolean enabled) {
        debugMode = enabled;
        MNGLogger.setEnabled(enabled);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setInterstitialListener(MNGInterstitialListener listener) {
        this.interstitialListener = listener;
    }

    /**
     * Starts loading an interstitial for the placement; the answer comes later on the main thread.
     *
     * @param video whether a video interstitial is wanted
     * @return false when the factory is not initialised or has no placement
     */
    public boolean loadInterstitial(boolean video) {
        // Dropped before the checks, so even a refused call leaves isInterstitialReady() false.
        interstitial = null;
        if (appId == null || placementId == null) return false;
        // One request per factory: a new load cancels the one still running.
        if (request != null) request.cancel();
        // Passed an empty keyword string, where MNGNativeAd passes the one set on it.
        MNGRequestBuilder builder = new MNGRequestBuilder(activity, placementId, "");
        if (video) builder.enableVideo();
        request = new AdRequestThread(builder, new AdRequestThread.AdRequestListener() {
            @Override
            public void onTaskSucceed(final MNGRequestAdResponse response) {
                // The response is stored only inside the post, so isInterstitialReady() turns true
                // on the main thread at the moment the listener is told; releaseMemory removes
                // posts that have not run yet.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        interstitial = response;
                        if (interstitialListener != null) interstitialListener.interstitialDidLoad();
                    }
                });
            }

            @Override
            public void onTaskFailed(final Exception exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialListener != null) interstitialListener.interstitialDidFail(exception);
                    }
                });
            }
        });
        request.start();
        return true;
    }

    public boolean isInterstitialReady() {
        return interstitial != null;
    }

    /** Shows the loaded interstitial once; false when none is loaded or it can't be shown. */
    public boolean displayInterstitial() {
        MNGRequestAdResponse response = interstitial;
        if (response == null) return false;
        // Taken before showing, so each loaded ad is shown at most once; if the activity cannot be
        // started, the ad is gone and must be loaded again.
        interstitial = null;
        Intent intent;
        if (response.getFormat() == AdFormat.VIDEO) {
            intent = new Intent(activity, MNGVideoPlayerActivity.class).putExtra(MNGVideoPlayerActivity.VIDEO_URL, response.getContentUrl());
        } else {
            if (response.getContentUrl() == null || response.getContentUrl().isEmpty()) {
                if (interstitialListener != null) interstitialListener.interstitialDidFail(new Exception("Interstitial has no page to open"));
                return false;
            }
            intent = new Intent(activity, MNGInAppWebView.class).putExtra(MNGInAppWebView.URL_EXTRA, response.getContentUrl());
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (interstitialListener != null) interstitialListener.interstitialDidFail(e);
            return false;
        }
        // Runs only after startActivity has returned without error, so the impression URLs are
        // cleared only for an ad that was handed to an activity.
        response.clearImpressionUrls();
        if (interstitialListener != null) interstitialListener.interstitialDidShown();
        return true;
    }

    public void releaseMemory() {
        if (request != null) request.cancel();
        request = null;
        // Removes results already posted but not yet run, so no late post stores an ad or reaches
        // the listener.
        handler.removeCallbacksAndMessages(null);
        interstitialListener = null;
        interstitial = null;
    }
}
