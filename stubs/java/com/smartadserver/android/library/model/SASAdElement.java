/* Stand-in for the Smart AdServer (Equativ) display SDK (com.smartadserver.android), an ad network
 * service that is not rebuilt here: only the members the app calls. Ads never fill: every load ends
 * in its "failed to load" callback, later on the main thread. */
package com.smartadserver.android.library.model;

/** A delivered ad (never delivered here). */
public class SASAdElement {
    /**
     * Always 0; the SDK reports ad height.
     */
    public int getPortraitHeight() {
        return 0;
    }

    public int getLandscapeHeight() {
        return 0;
    }
}
