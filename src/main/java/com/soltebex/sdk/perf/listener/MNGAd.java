/*
 * Both calls return nothing; the listener events name the MNGAd they concern.
 */
package com.soltebex.sdk.perf.listener;

/** An ad the app requests and releases. */
public interface MNGAd {
    void loadAd();

    void destroy();
}
