/* Stand-in for the Smart AdServer (Equativ) display SDK (com.smartadserver.android), an ad network
 * service that is not rebuilt here: only the members the app calls. Ads never fill: every load ends
 * in its "failed to load" callback, later on the main thread. */
package com.smartadserver.android.library.rewarded;

import android.content.Context;
import android.view.ViewGroup;

import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.model.SASReward;
import com.smartadserver.android.library.util.NoFill;

public class SASRewardedVideoManager {
    private RewardedVideoListener listener;

    /**
     * Context and placement are dropped here; the SDK requests the video for that placement.
     */
    public SASRewardedVideoManager(Context context, SASAdPlacement placement) {
    }

    public SASRewardedVideoManager(Context context, SASBiddingAdResponse biddingAdResponse) {
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    /** The listener is read when the answer comes, so one set just after the load still hears it. */
    public void loadRewardedVideo() {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRewardedVideoAdFailedToLoad(SASRewardedVideoManager.this, NoFill.error());
            }
        });
    }

    public boolean hasRewardedVideo() {
        return false;
    }

    /**
     * Does nothing here, where the SDK plays the loaded video.
     */
    public void showRewardedVideo() {
    }

    public void onDestroy() {
        listener = null;
    }

    public interface RewardedVideoListener {
        void onRewardedVideoAdLoaded(SASRewardedVideoManager manager, SASAdElement adElement);

        void onRewardedVideoAdFailedToLoad(SASRewardedVideoManager manager, Exception e);

        void onRewardedVideoAdShown(SASRewardedVideoManager manager);

        void onRewardedVideoAdFailedToShow(SASRewardedVideoManager manager, Exception e);

        void onRewardedVideoAdClicked(SASRewardedVideoManager manager);

        void onRewardedVideoAdClosed(SASRewardedVideoManager manager);

        void onRewardReceived(SASRewardedVideoManager manager, SASReward reward);

        void onRewardedVideoEndCardDisplayed(SASRewardedVideoManager manager, ViewGroup endCardView);

        void onRewardedVideoEvent(SASRewardedVideoManager manager, int event);
    }
}
