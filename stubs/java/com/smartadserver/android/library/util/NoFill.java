/* Stand-in for the Smart AdServer (Equativ) display SDK (com.smartadserver.android), an ad network
 * service that is not rebuilt here: only the members the app calls. Ads never fill: every load ends
 * in its "failed to load" callback, later on the main thread. */
package com.smartadserver.android.library.util;

import android.os.Handler;
import android.os.Looper;

/** Helpers of the stand-in (not part of the SDK). */
public final class NoFill {
    private NoFill() {
    }

    public static Exception error() {
        return new Exception("No ad to deliver");
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
