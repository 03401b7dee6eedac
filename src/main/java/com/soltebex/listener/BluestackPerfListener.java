/*
 * One method per format (banner, interstitial, infeed, rewarded video, native), each passing only
 * the MNGRequestAdResponse; no failure method exists here.
 */
package com.soltebex.listener;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

/** Bid-aware ad-server responses, handed back by the ad-server adapter to the bidding adapter. */
public interface BluestackPerfListener {
    void bannerAdResponse(MNGRequestAdResponse response);

    void interstitialAdResponse(MNGRequestAdResponse response);

    void infeedAdResponse(MNGRequestAdResponse response);

    void rewardedVideoAdResponse(MNGRequestAdResponse response);

    void nativeAdResponse(MNGRequestAdResponse response);
}
