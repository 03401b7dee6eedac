/*
 * Two static fields with no locking; a reader gets whatever was assigned last, and nothing here
 * clears them.
 */
package com.soltebex.sdk.perf.interstitial;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

/**
 * What InterstitialAdPresenter.show() hands to MNGNativeAdActivity: the ad to show and the local
 * broadcast action its events go to. A later show replaces both.
 */
public class InterstitialState {
    public static String broadcastAction;
    public static MNGRequestAdResponse adResponse;

    private InterstitialState() {
    }
}
