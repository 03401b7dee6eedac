/* Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), a header-bidding ad service
 * that is not rebuilt here: only the members the app calls. Bids never come: every bid request ends
 * in onFailure, later on the main thread. */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

/** A bid request for one or more ad sizes. */
public class DTBAdRequest {
    public DTBAdRequest() {
    }

    public void setSizes(DTBAdSize... sizes) {
    }

    /**
     * Always fails on the main thread, where the SDK would fetch a bid.
     */
    public void loadAd(final DTBAdCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new AdError("No bid"));
            }
        });
    }
}
