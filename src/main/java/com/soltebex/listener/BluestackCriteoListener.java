/*
 * Success passes the bid response as a plain Object, with price and currency as strings, so this
 * interface imports no Criteo classes.
 */
package com.soltebex.listener;

import com.soltebex.util.MNGStackHB;

/** Answer of the Criteo bidder (an optional module, driven by reflection). */
public interface BluestackCriteoListener {
    void loadCriteo(String bid, String slotId, MNGStackHB stackHB, String cpm, String placementId, String currency, Object bidResponse);

    void failCriteo(String bid, String slotId, String placementId, MNGStackHB stackHB);
}
