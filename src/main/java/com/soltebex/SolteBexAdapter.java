/*
 * Gives every network adapter a common base. Subclasses override the create, show and ready
 * methods for the formats they support, and call the result methods such as bannerDidLoad or
 * interstitialDidFail, which forward to whichever listener was set. Load and fail results also
 * stop the timeout timer, while show, click, close and reward events leave it running. The timer
 * fires on the given Handler and sends a "Timeout" exception through the fail method matching
 * setRequestType. For a timeout to reach a listener, that type must therefore be set before the
 * timer fires.
 */
package com.soltebex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.soltebex.listener.MAdvertiseRewardedVideoListener;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGInfeedListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.listener.MNGNativeListener;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.AdType;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGLogger;
import com.soltebex.util.MNGPreference;

import java.util.HashMap;

/**
 * Base of the mediation adapters: one adapter loads one format from one ad network, with the
 * parameters of its mediation entry, and reports to the listener of that format. A load that has
 * not answered when the timer set by {@link #scheduleTimer(int)} runs out fails with "Timeout".
 * The create methods return false when the adapter does not serve the format.
 */
public abstract class SolteBexAdapter {
    protected final String TAG = getClass().getSimpleName();
    protected HashMap<String, String> mParameters;
    protected Context mContext;
    /** Time a load may take, in milliseconds. */
    protected int mTimeOut;
    /** Height, in dp, of the banner or infeed ad being loaded. */
    protected int mPreferredHeightDP;

    private final Handler handler;
    private Runnable timeoutTask;
    private AdType requestType;
    private int adChoicePosition;
    private MNGBannerListener bannerListener;
    private MNGInfeedListener infeedListener;
    private MNGInterstitialListener interstitialListener;
    private MNGNativeListener nativeListener;
    private MAdvertiseRewardedVideoListener rewardedVideoListener;

    public SolteBexAdapter(HashMap<String, String> parameters, Context context, Handler handler, int timeout) {
        // Never null afterwards, so subclasses can read parameters without a null check.
        this.mParameters = parameters != null ? parameters : new HashMap<String, String>();
        this.mContext = context;
        // With no handler given, the timer fires on the main thread, and so do the listener calls
        // a timeout triggers.
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        this.mTimeOut = timeout;
    }

    public boolean createBanner(MNGFrame frame, MNGPreference preference) {
        return false;
    }

    public boolean createInfeed(MAdvertiseInfeedFrame frame, MNGPreference preference) {
        return false;
    }

    public boolean createInterstitial(MNGPreference preference, boolean video) {
        return false;
    }

    public boolean createNative(MNGPreference preference, boolean banner) {
        return false;
    }

    public boolean createRewardedVideo(MNGPreference preference) {
        return false;
    }

    /**
     * Show and ready methods also default to false, so an adapter without that format never
     * reports an ad as ready or shown.
     */
    public boolean displayInterstitial() {
        return false;
    }

    public boolean isInterstitialReady() {
        return false;
    }

    public boolean isRewardedVideoReady() {
        return false;
    }

    public boolean showRewardedVideo() {
        return false;
    }

    /** Stops the timer and forgets the listeners; subclasses free their ads first. */
    public void releaseMemory() {
        // Cancelling first keeps a pending timeout from firing into listeners about to be cleared;
        // afterwards every result method is a silent no-op.
        cancelTimer();
        bannerListener = null;
        infeedListener = null;
        interstitialListener = null;
        nativeListener = null;
        rewardedVideoListener = null;
    }

    protected void setDebugMode(boolean debugModeEnabled) {
        MNGLogger.setEnabled(debugModeEnabled);
    }

    /** The format being loaded: it decides which listener a timeout is reported to. */
    public void setRequestType(AdType requestType) {
        this.requestType = requestType;
    }

    public void setBannerListener(MNGBannerListener listener) {
        this.bannerListener = listener;
    }

    public void setInfeedListener(MNGInfeedListener listener) {
        this.infeedListener = listener;
    }

    public void setInterstitialListener(MNGInterstitialListener listener) {
        this.interstitialListener = listener;
    }

    public void setNativeListener(MNGNativeListener listener) {
        this.nativeListener = listener;
    }

    public void setRewardedVideoListener(MAdvertiseRewardedVideoListener listener) {
        this.rewardedVideoListener = listener;
    }

    public int getAdChoicePosition() {
        return adChoicePosition;
    }

    public void setAdChoicePosition(int adChoicePosition) {
        this.adChoicePosition = adChoicePosition;
    }

    /** (Re)starts the load timer; a timeout of 0 or less sets none. */
    public void scheduleTimer(int timeoutMs) {
        // A second call restarts from zero: scheduleTimer(5000) at t=0 and again at t=3000 fires
        // at t=8000 if no result arrives.
        cancelTimer();
        if (timeoutMs <= 0) return;
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                // Cleared before the fail call, so that call's cancelTimer finds nothing left to
                // remove.
                timeoutTask = null;
                onTimeout();
            }
        };
        handler.postDelayed(timeoutTask, timeoutMs);
    }

    private void cancelTimer() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    private void onTimeout() {
        MNGLogger.debug(TAG, "Timeout " + requestType);
        // The type is logged even when null, but without a type no listener hears of the timeout.
        if (requestType == null) return;
        Exception timeout = new Exception("Timeout");
        // An AdType value without a case here is only logged.
        switch (requestType) {
            case SolteBexTypeBanner:
                bannerDidFail(timeout);
                break;
            case SolteBexTypeInfeed:
                infeedDidFail(timeout);
                break;
            case SolteBexTypeInterstitial:
                interstitialDidFail(timeout);
                break;
            case SolteBexTypeNative:
                nativeObjectDidFail(timeout);
                break;
            case SolteBexTypeVideo:
                rewardedVideoError(timeout);
                break;
        }
    }

    public void bannerDidLoad(View view, int preferredHeightDP) {
        // Example: after scheduleTimer(3000), a load at 1200 ms cancels the timer so no Timeout
        // follows; had nothing come by 3000 ms, bannerDidFail would have received the Timeout
        // exception.
        cancelTimer();
        if (bannerListener != null) bannerListener.bannerDidLoad(view, preferredHeightDP);
    }

    public void bannerDidFail(Exception e) {
        cancelTimer();
        if (bannerListener != null) bannerListener.bannerDidFail(e);
    }

    public void infeedDidLoad(View view, int preferredHeightDP) {
        cancelTimer();
        if (infeedListener != null) infeedListener.infeedDidLoad(view, preferredHeightDP);
    }

    public void infeedDidFail(Exception e) {
        cancelTimer();
        if (infeedListener != null) infeedListener.infeedDidFail(e);
    }

    public void interstitialDidLoad() {
        cancelTimer();
        if (interstitialListener != null) interstitialListener.interstitialDidLoad();
    }

    public void interstitialDidFail(Exception e) {
        cancelTimer();
        if (interstitialListener != null) interstitialListener.interstitialDidFail(e);
    }

    /**
     * Display events leave the timer alone; only load and fail results and releaseMemory stop it.
     */
    public void interstitialDidShown() {
        if (interstitialListener != null) interstitialListener.interstitialDidShown();
    }

    public void interstitialDisappear() {
        if (interstitialListener != null) interstitialListener.interstitialDisappear();
    }

    public void nativeObjectDidLoad(MNGNativeObject nativeObject) {
        cancelTimer();
        if (nativeListener != null) nativeListener.nativeObjectDidLoad(nativeObject);
    }

    public void nativeObjectDidFail(Exception e) {
        cancelTimer();
        if (nativeListener != null) nativeListener.nativeObjectDidFail(e);
    }

    public void rewardedVideoLoaded() {
        cancelTimer();
        if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoLoaded();
    }

    public void rewardedVideoError(Exception e) {
        cancelTimer();
        if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoError(e);
    }

    public void rewardedVideoClicked() {
        if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoClicked();
    }

    public void rewardedVideoCompleted(MAdvertiseVideoReward reward) {
        if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoCompleted(reward);
    }

    public void rewardedVideoAppeared() {
        if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAppeared();
    }

    public void rewardedVideoClosed() {
        if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoClosed();
    }

    /** A click on the ad (banner, infeed, interstitial or native). */
    public void onAdClicked() {
        // The base version only logs the click; no listener is told.
        MNGLogger.debug(TAG, "onAdClicked");
    }
}
