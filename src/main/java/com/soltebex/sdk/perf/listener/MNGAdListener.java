/*
 * Only onAdShown and onAdShownVpaid take no ad argument; the others say which MNGAd the event is
 * about.
 */
package com.soltebex.sdk.perf.listener;

/** Events of a video (VAST / VPAID) ad. */
public interface MNGAdListener {
    void onAdLoaded(MNGAd ad);

    void onAdShown();

    void onAdShownVpaid();

    void onError(MNGAd ad, Exception exception);

    void onAdClicked(MNGAd ad);

    void notfiyAdCompleted(MNGAd ad);
}
