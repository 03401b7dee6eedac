/* Stand-in for the Smart AdServer (Equativ) display SDK (com.smartadserver.android), an ad network
 * service that is not rebuilt here: only the members the app calls. Ads never fill: every load ends
 * in its "failed to load" callback, later on the main thread. */
package com.smartadserver.android.library.headerbidding;

/** A winning bid (never delivered here). */
public class SASBiddingAdResponse {
    private final SASBiddingAdPrice biddingAdPrice;

    public SASBiddingAdResponse(SASBiddingAdPrice biddingAdPrice) {
        this.biddingAdPrice = biddingAdPrice;
    }

    public SASBiddingAdPrice getBiddingAdPrice() {
        return biddingAdPrice;
    }
}
