/* Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), a header-bidding ad service
 * that is not rebuilt here: the app uses these two types only as opaque values. Its bidding class,
 * com.amazon.device.ads.DTBAdRequest, is deliberately absent, so the app switches Amazon bidding off. */
package com.amazon.device.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
