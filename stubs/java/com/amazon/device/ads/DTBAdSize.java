/* Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), a header-bidding ad service
 * that is not rebuilt here: only the members the app calls. Bids never come: every bid request ends
 * in onFailure, later on the main thread. */
package com.amazon.device.ads;

/** An ad size of a bid request, with the Amazon slot it bids for. */
public class DTBAdSize {
    /**
     * Width, height and slot are dropped; the SDK keeps them.
     */
    public DTBAdSize(int width, int height, String slotUUID) {
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUUID) {
            super(0, 0, slotUUID);
        }
    }
}
