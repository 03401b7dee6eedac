/*
 * Error and failure are two callbacks with the same arguments, so an implementation must handle
 * both.
 */
package com.soltebex.sdk.perf.listener;

/** Events of an infeed ad; the ad argument may be null when a child view reports. */
public interface MNGInfeedListener {
    void onInfeedLoaded(MNGAd ad);

    void onInfeedClicked(MNGAd ad);

    void onInfeedError(MNGAd ad, Exception exception);

    void onInfeedFailed(MNGAd ad, Exception exception);
}
