/*
 * Success carries the bidder id with price and currency as strings; failure carries only the bid
 * and the MNGStackHB.
 */
package com.soltebex.listener;

import com.soltebex.util.MNGStackHB;

/** Answer of the Audience Network bidder. */
public interface BluestackFBANBListener {
    void loadAudienceNetwork(String bid, String bidderId, MNGStackHB stackHB, String price, String currency);

    void failAudienceNetwork(String bid, MNGStackHB stackHB);
}
