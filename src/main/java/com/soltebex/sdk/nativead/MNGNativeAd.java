/*
 * Runs a native ad's load on an AdRequestThread and brings the result back to the main thread.
 * There the response is stored and onMetadataLoaded decides when the ad counts as loaded. Results
 * of the running request are posted with requestToken, so a new loadAd or a destroy discards any
 * not yet delivered; listener notices are posted without it. adLoaded is set by notifyAdLoaded and
 * cleared by loadAd, consumeAd and destroy. adResponse stays until the next load or destroy, so
 * doClickAction still works after consumeAd.
 */
package com.soltebex.sdk.nativead;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.soltebex.sdk.listener.MNGNativeAdListener;
import com.soltebex.sdk.perf.request.AdRequestThread;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.AdUtils;
import com.soltebex.sdk.perf.util.Gender;

/**
 * A native ad of one placement from the SDK's own ad server. loadAd() requests it with the
 * targeting set beforehand; the response then goes to onMetadataLoaded() on the main thread, which
 * here reports the ad loaded and which subclasses override to fetch the ad's assets first. The
 * listener is told on the main thread.
 */
public class MNGNativeAd {
    private final Context context;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Marks the posts of the running request, so that cancelling it drops them too. */
    private final Object requestToken = new Object();
    private MNGNativeAdListener listener;
    private AdRequestThread request;
    private MNGRequestAdResponse adResponse;
    private boolean adLoaded;
    /** The view the ad is set up for: 1 full screen, 2 banner, 5 widget. */
    private int nativeAdType;
    private String keyword;
    private Gender gender;
    private Location location;
    private String age;

    public MNGNativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setNativeAdListener(MNGNativeAdListener listener) {
        this.listener = listener;
    }

    public void setNativeAdType(int nativeAdType) {
        this.nativeAdType = nativeAdType;
    }

    /** Extra request parameters, as "key=value" pairs separated by ';'. */
    public void setKeyWord(String keyword) {
        this.keyword = keyword;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /** Requests a new ad; the one loaded before is dropped. */
    public void loadAd() {
        // Must come first: it stops the running thread and removes its queued results, so a stale
        // answer cannot overwrite the new one.
        cancelRequest();
        adLoaded = false;
        adResponse = null;
        // With no keyword set, an empty string is passed in its place.
        MNGRequestBuilder builder = new MNGRequestBuilder(context, placementId, keyword != null ? keyword : "");
        if (location != null) {
            builder.setLatitude(location.getLatitude());
            builder.setLongitude(location.getLongitude());
        }
        if (gender != null) {
            builder.setGender(gender);
        }
        if (age != null) {
            builder.setAge(age);
        }
        request = new AdRequestThread(builder, new AdRequestThread.AdRequestListener() {
            @Override
            public void onTaskSucceed(final MNGRequestAdResponse response) {
                // postAtTime at the current uptime runs as soon as possible, like post, but the
                // token lets removeCallbacksAndMessages(requestToken) remove it.
                handler.postAtTime(() -> {
                    // Clearing the finished request means a later cancelRequest only removes
                    // queued posts.
                    request = null;
                    adResponse = response;
                    onMetadataLoaded();
                }, requestToken, SystemClock.uptimeMillis());
            }

            @Override
            public void onTaskFailed(final Exception exception) {
                handler.postAtTime(() -> {
                    request = null;
                    notifyLoadAdFailed(exception);
                }, requestToken, SystemClock.uptimeMillis());
            }
        });
        request.start();
    }

    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        // Removes only posts tagged with requestToken; the untagged listener notices from
        // notifyAdLoaded and the others still arrive.
        handler.removeCallbacksAndMessages(requestToken);
    }

    /** Called on the main thread once the ad server has answered; getAdResponse() is then set. */
    protected void onMetadataLoaded() {
        notifyAdLoaded();
    }

    protected void notifyAdLoaded() {
        // Set at once, while the listener is told in a later post, so isAdLoaded() is already true
        // inside onAdLoaded.
        adLoaded = true;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    protected void notifyLoadAdFailed(final Exception exception) {
        handler.post(() -> {
            if (listener != null) {
                listener.onError(this, exception);
            }
        });
    }

    /**
     * Opens the ad's click URL and fires its click trackers. The listener hears of the click only
     * when notifyListener is set; views that report their own clicks pass false.
     */
    public void doClickAction(boolean notifyListener) {
        // Nothing happens before a response arrives, or after loadAd or destroy has dropped it.
        if (adResponse == null) {
            return;
        }
        AdUtils.openClickUrl(adResponse.getUrlClick(), adResponse.getClickType(), context);
        // The response's tracking URLs are cleared after each click is opened.
        adResponse.clearTrackingUrls();
        if (notifyListener) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
        }
    }

    /** The ad has been shown and closed: it no longer counts as loaded. */
    public void consumeAd() {
        adLoaded = false;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /** The ad server's answer, or null until the ad is loaded. */
    public MNGRequestAdResponse getAdResponse() {
        return adResponse;
    }

    /** A handler of the main thread. */
    public Handler getHandler() {
        return handler;
    }

    /** Stops a running request and drops the ad, the listener and all pending posts. */
    public void destroy() {
        cancelRequest();
        // Unlike cancelRequest, removes every post, so listener notices already queued are dropped
        // too.
        handler.removeCallbacksAndMessages(null);
        listener = null;
        adResponse = null;
        adLoaded = false;
    }
}
