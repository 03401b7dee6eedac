/* Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), a header-bidding ad service
 * that is not rebuilt here: only the members the app calls. Bids never come: every bid request ends
 * in onFailure, later on the main thread. */
package com.amazon.device.ads;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A bid from Amazon (never delivered here). */
public class DTBAdResponse {
    /** The targeting keys of the bid, to send to the ad server. */
    public Map<String, List<String>> getDefaultDisplayAdsRequestCustomParams() {
        // Always empty here; the SDK returns the bid's keys.
        return Collections.emptyMap();
    }
}
