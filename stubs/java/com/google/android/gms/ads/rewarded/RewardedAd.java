/* Stand-in for Google Mobile Ads (play-services-ads, com.google.android.gms.ads), an ad network
 * service that is not rebuilt here: only the members the app calls, in the mix of the legacy and the
 * newer API that the app uses. Loads end in a "No fill" error (code 3), unless a test asks otherwise
 * through the two test hooks below (they are not part of the SDK). */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandIn;

/**
 * A rewarded ad. By default a load ends in "No fill". A test can call
 * {@link #setTestFill(boolean) setTestFill(true)} so that loads succeed; showing the ad then puts
 * nothing on screen, and the reward comes only when the test calls {@link #deliverTestReward()}.
 */
public class RewardedAd {
    private static boolean testFill;
    private static RewardedAd showing;

    private boolean loaded;
    private RewardedAdCallback legacyCallback;
    private OnUserEarnedRewardListener rewardListener;
    private FullScreenContentCallback fullScreenContentCallback;

    /** Legacy API: the ad is created first, then {@link #loadAd}. */
    public RewardedAd(Context context, String adUnitId) {
    }

    /** Test hook: whether the following loads fill (true) or end in "No fill" (false, the default). */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /**
     * Test hook: the user of the ad being shown earns the reward (type "reward", amount 1), at once on
     * the calling thread; then the ad is dismissed (newer API: onAdDismissedFullScreenContent).
     *
     * @return false when no rewarded ad is being shown
     */
    public static boolean deliverTestReward() {
        RewardedAd ad = showing;
        if (ad == null) return false;
        showing = null;
        RewardItem item = new RewardItem() {
            @Override
            public String getType() {
                return "reward";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        };
        if (ad.legacyCallback != null) ad.legacyCallback.onUserEarnedReward(item);
        if (ad.rewardListener != null) ad.rewardListener.onUserEarnedReward(item);
        if (ad.fullScreenContentCallback != null) ad.fullScreenContentCallback.onAdDismissedFullScreenContent();
        return true;
    }

    /** Legacy API: answers through onRewardedAdLoaded / onRewardedAdFailedToLoad. */
    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        // The AdRequest and the ad unit given to the constructor are ignored in this stub, and no
        // network call is made; the SDK sends both with a real ad request.
        final boolean fill = testFill;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    loaded = true;
                    if (callback != null) callback.onRewardedAdLoaded();
                } else if (callback != null) {
                    callback.onRewardedAdFailedToLoad(StandIn.noFill());
                }
            }
        });
    }

    /** Newer API: answers through onAdLoaded(ad) / onAdFailedToLoad. */
    public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
        // The context, ad unit and request are ignored in this stub, unlike the SDK, which loads
        // an ad for that unit with that request.
        final boolean fill = testFill;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (fill) {
                    RewardedAd ad = new RewardedAd(null, adUnitId);
                    ad.loaded = true;
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(StandIn.noFill());
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Legacy API. */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) return;
        loaded = false;
        legacyCallback = callback;
        showing = this;
    }

    /** Newer API. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // In this stub, showing an ad that was already shown just returns; the SDK reports that
        // case through onAdFailedToShowFullScreenContent.
        if (!loaded) return;
        loaded = false;
        rewardListener = listener;
        showing = this;
        final FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAdShowedFullScreenContent();
                }
            });
        }
    }
}
