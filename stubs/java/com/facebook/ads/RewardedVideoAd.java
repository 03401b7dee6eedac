/* Stand-in for the Meta Audience Network SDK (com.facebook.ads), an ad network service that is not
 * rebuilt here: only the members the app calls. Ads never fill: every load ends in onError(NO_FILL),
 * unless a test asks otherwise through the two test hooks below (they are not part of the SDK). */
package com.facebook.ads;

import android.content.Context;

/**
 * A rewarded video. By default a load ends in onError(NO_FILL). A test can call
 * {@link #setTestFill(boolean) setTestFill(true)} so that loads end in onAdLoaded; {@link #show()}
 * then "plays" the ad (onLoggingImpression), and the reward comes only when the test calls
 * {@link #deliverTestReward()}.
 */
public class RewardedVideoAd implements Ad {
    private static boolean testFill;
    private static RewardedVideoAd showing;

    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    /**
     * The context is not kept here, while the SDK uses it to load and show the ad.
     */
    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Test hook: whether the following loads fill (true) or end in NO_FILL (false, the default). */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /**
     * Test hook: the ad being shown plays to the end: onRewardedVideoCompleted (the reward), then
     * onRewardedVideoClosed, both called at once on the calling thread.
     *
     * @return false when no rewarded video is being shown
     */
    public static boolean deliverTestReward() {
        RewardedVideoAd ad = showing;
        if (ad == null) return false;
        showing = null;
        if (ad.listener != null) {
            ad.listener.onRewardedVideoCompleted();
            ad.listener.onRewardedVideoClosed();
        }
        return true;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        if (!testFill) {
            NoFill.fail(this, listener);
            return;
        }
        final RewardedVideoAdListener target = listener;
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (target != null) target.onAdLoaded(RewardedVideoAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows a loaded ad (nothing appears on screen); it stays "showing" until {@link #deliverTestReward()}. */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        showing = this;
        final RewardedVideoAdListener target = listener;
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) target.onLoggingImpression(RewardedVideoAd.this);
            }
        });
        return true;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        loaded = false;
        if (showing == this) showing = null;
    }

    public static class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }

    public static class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The bid is ignored here, while the SDK loads the ad that the bid names.
         */
        public RewardedVideoAdLoadConfigBuilder withBid(String bid) {
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener);
        }
    }
}
