/* Stand-in for the Smart AdServer (Equativ) display SDK (com.smartadserver.android), an ad network
 * service that is not rebuilt here: only the members the app calls. Ads never fill: every load ends
 * in its "failed to load" callback, later on the main thread. */
package com.smartadserver.android.library.headerbidding;

public class SASBiddingAdPrice {
    private final double cpm;
    private final String currency;

    public SASBiddingAdPrice(double cpm, String currency) {
        this.cpm = cpm;
        this.currency = currency;
    }

    public double getCpm() {
        return cpm;
    }

    public String getCurrency() {
        return currency;
    }
}
