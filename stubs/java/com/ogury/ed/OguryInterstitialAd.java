/* Stand-in for the Ogury SDK (com.ogury), an ad network service that is not rebuilt here: only the
 * members the app calls. Ads never fill: every load ends in onAdError(no fill). */
package com.ogury.ed;

import android.content.Context;

public class OguryInterstitialAd {
    private OguryInterstitialAdListener listener;

    /**
     * Context and ad unit id are dropped; the SDK requests with them.
     */
    public OguryInterstitialAd(Context context, String adUnitId) {
    }

    public void setListener(OguryInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final OguryInterstitialAdListener target = listener;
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

    public void show() {
    }
}
