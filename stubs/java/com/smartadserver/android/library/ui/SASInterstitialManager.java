/* Stand-in for the Smart AdServer (Equativ) display SDK (com.smartadserver.android), an ad network
 * service that is not rebuilt here: only the members the app calls. Ads never fill: every load ends
 * in its "failed to load" callback, later on the main thread. */
package com.smartadserver.android.library.ui;

import android.content.Context;

import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.util.NoFill;

public class SASInterstitialManager {
    private InterstitialListener listener;

    /**
     * Context and placement are dropped; the SDK requests the interstitial for that placement.
     */
    public SASInterstitialManager(Context context, SASAdPlacement placement) {
    }

    public SASInterstitialManager(Context context, SASBiddingAdResponse biddingAdResponse) {
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /** The listener is read when the answer comes, so one set just after loadAd still hears it. */
    public void loadAd() {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialAdFailedToLoad(SASInterstitialManager.this, NoFill.error());
            }
        });
    }

    public boolean isShowable() {
        return false;
    }

    /**
     * Does nothing here, where the SDK shows the loaded interstitial full screen.
     */
    public void show() {
    }

    public void onDestroy() {
        listener = null;
    }

    public interface InterstitialListener {
        void onInterstitialAdLoaded(SASInterstitialManager manager, SASAdElement adElement);

        void onInterstitialAdFailedToLoad(SASInterstitialManager manager, Exception e);

        void onInterstitialAdShown(SASInterstitialManager manager);

        void onInterstitialAdFailedToShow(SASInterstitialManager manager, Exception e);

        void onInterstitialAdClicked(SASInterstitialManager manager);

        void onInterstitialAdDismissed(SASInterstitialManager manager);

        void onInterstitialAdVideoEvent(SASInterstitialManager manager, int event);
    }
}
