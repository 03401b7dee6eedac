/* Stand-in for Google Mobile Ads (play-services-ads, com.google.android.gms.ads), an ad network
 * service that is not rebuilt here: only the members the app calls, in the mix of the legacy and the
 * newer API that the app uses. Ads never fill: every load ends in a "No fill" error (code 3). */
package com.google.android.gms.ads;

/** Ad events; every method is optional. A failed load reaches both onAdFailedToLoad forms. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    /** Legacy form, with the error code only. */
    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
