/* Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), a header-bidding ad service
 * that is not rebuilt here: only the members the app calls. Bids never come: every bid request ends
 * in onFailure, later on the main thread. */
package com.amazon.device.ads;

import android.content.Context;

/** Registration of the app with Amazon. */
public class AdRegistration {
    private static AdRegistration instance;

    private AdRegistration() {
    }

    /**
     * Ignores the key and the context, which the SDK uses to register the app.
     */
    public static AdRegistration getInstance(String appKey, Context context) {
        if (instance == null) instance = new AdRegistration();
        return instance;
    }

    public static void enableLogging(boolean enabled) {
    }
}
