/*
 * Success passes the SASBiddingAdResponse; failure passes only the bid string and the MNGStackHB,
 * with no error detail.
 */
package com.soltebex.listener;

import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.soltebex.util.MNGStackHB;

/** Answer of the Smart AdServer bidder. */
public interface BluestackSASListener {
    void loadSmart(SASBiddingAdResponse biddingAdResponse, String bid, MNGStackHB stackHB);

    void failSmart(String bid, MNGStackHB stackHB);
}
