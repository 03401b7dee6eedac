/*
 * Success passes the DTBAdResponse, failure the AdError; both also pass the bid string and the
 * MNGStackHB, so the answer can be matched to its bid.
 */
package com.soltebex.listener;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.soltebex.util.MNGStackHB;

/** Answer of the Amazon APS bidder. */
public interface BluestackAmazonListener {
    void loadAmazon(DTBAdResponse response, String bid, MNGStackHB stackHB);

    void failAmazon(AdError adError, String bid, MNGStackHB stackHB);
}
