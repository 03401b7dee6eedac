/* Stand-in for the Meta Audience Network SDK (com.facebook.ads), an ad network service that is not
 * rebuilt here: only the members the app calls. Ads never fill: every load ends in onError(NO_FILL). */
package com.facebook.ads;

import android.content.Context;

/** The token an ad server bids on Audience Network with. */
public class BidderTokenProvider {
    private BidderTokenProvider() {
    }

    /** Null here: the stand-in never bids. */
    public static String getBidderToken(Context context) {
        return null;
    }
}
