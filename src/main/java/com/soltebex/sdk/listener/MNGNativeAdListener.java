/*
 * Each call passes the MNGNativeAd itself, so one listener can serve several ads.
 */
package com.soltebex.sdk.listener;

import com.soltebex.sdk.nativead.MNGNativeAd;

/** Events of an MNGNativeAd, told on the main thread. */
public interface MNGNativeAdListener {
    void onError(MNGNativeAd ad, Exception exception);

    void onAdLoaded(MNGNativeAd ad);

    void onAdClicked(MNGNativeAd ad);
}
