/* Stand-in for the Meta Audience Network SDK (com.facebook.ads), an ad network service that is not
 * rebuilt here: only the members the app calls. Ads never fill: every load ends in onError(NO_FILL). */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Delivers the stand-in's callbacks later on the main thread, as the SDK does. */
final class NoFill {
    private NoFill() {
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** The answer to every load: onError(NO_FILL). */
    static void fail(final Ad ad, final AdListener listener) {
        if (listener == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
