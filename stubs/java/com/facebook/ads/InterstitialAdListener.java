/* Stand-in for the Meta Audience Network SDK (com.facebook.ads), an ad network service that is not
 * rebuilt here: only the members the app calls. Ads never fill: every load ends in onError(NO_FILL). */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
