/* Stand-in for Google Mobile Ads (play-services-ads, com.google.android.gms.ads), an ad network
 * service that is not rebuilt here: only the members the app calls, in the mix of the legacy and the
 * newer API that the app uses. Ads never fill: every load ends in a "No fill" error (code 3). */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.StandIn;

/** A banner view that stays blank. */
public final class AdManagerAdView extends FrameLayout {
    private AdListener adListener;
    private String adUnitId;
    private AdSize[] adSizes;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    /**
     * Can be set repeatedly here, unlike the SDK, which throws on a second call.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the SDK, this loads without an ad size or unit ID set.
     */
    public void loadAd(AdManagerAdRequest request) {
        final AdListener listener = adListener;
        if (listener == null) return;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(StandIn.noFill());
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
