/* Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), a header-bidding ad service
 * that is not rebuilt here: only the members the app calls. Bids never come: every bid request ends
 * in onFailure, later on the main thread. */
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse response);
}
