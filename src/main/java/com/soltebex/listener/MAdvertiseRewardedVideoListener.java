/*
 * SolteBexAdapter forwards to these; only its loaded and error forwards also stop the adapter's
 * load timer.
 */
package com.soltebex.listener;

import com.soltebex.models.MAdvertiseVideoReward;

/** Events of a rewarded video; onRewardedVideoCompleted gives the reward (null when the network gives none). */
public interface MAdvertiseRewardedVideoListener {
    void onRewardedVideoLoaded();

    void onRewardedVideoClicked();

    void onRewardedVideoCompleted(MAdvertiseVideoReward reward);

    void onRewardedVideoAppeared();

    void onRewardedVideoClosed();

    void onRewardedVideoError(Exception e);
}
