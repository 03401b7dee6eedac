/* Stand-in for the Ogury SDK (com.ogury), an ad network service that is not rebuilt here: only the
 * members the app calls. Ads never fill: every load ends in onAdError(no fill). */
package com.ogury.ed;

import android.os.Handler;
import android.os.Looper;

import com.ogury.core.OguryError;

/** Delivers the stand-in's "no fill" later on the main thread, as the SDK does. */
final class NoFill {
    private NoFill() {
    }

    static OguryError error() {
        return new OguryError(OguryError.NO_AD_LOADED, "No ad loaded");
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
