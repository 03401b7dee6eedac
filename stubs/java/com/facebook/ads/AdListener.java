/* Stand-in for the Meta Audience Network SDK (com.facebook.ads), an ad network service that is not
 * rebuilt here: only the members the app calls. Ads never fill: every load ends in onError(NO_FILL). */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
