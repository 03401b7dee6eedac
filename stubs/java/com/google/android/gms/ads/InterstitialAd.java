/* Stand-in for Google Mobile Ads (play-services-ads, com.google.android.gms.ads), an ad network
 * service that is not rebuilt here: only the members the app calls, in the mix of the legacy and the
 * newer API that the app uses. Ads never fill: every load ends in a "No fill" error (code 3). */
package com.google.android.gms.ads;

import android.content.Context;

/** The legacy interstitial (before the load(...) API). */
public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final AdListener listener = adListener;
        if (listener == null) return;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(StandIn.noFill());
            }
        });
    }

    /**
     * Always false here, since no load succeeds; the SDK's turns true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
