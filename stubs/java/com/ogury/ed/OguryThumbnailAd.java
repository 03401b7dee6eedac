/* Stand-in for the Ogury SDK (com.ogury), an ad network service that is not rebuilt here: only the
 * members the app calls. Ads never fill: every load ends in onAdError(no fill). */
package com.ogury.ed;

import android.app.Activity;

/** The floating video thumbnail ad. */
public class OguryThumbnailAd {
    private OguryThumbnailAdListener listener;

    /**
     * Activity and ad unit id are dropped; the SDK requests with them.
     */
    public OguryThumbnailAd(Activity activity, String adUnitId) {
    }

    public void setListener(OguryThumbnailAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final OguryThumbnailAdListener target = listener;
        if (target == null) return;
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                target.onAdError(NoFill.error());
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity) {
    }
}
