/* Stand-in for the Smart AdServer (Equativ) display SDK (com.smartadserver.android), an ad network
 * service that is not rebuilt here: only the members the app calls. Ads never fill: every load ends
 * in its "failed to load" callback, later on the main thread. */
package com.smartadserver.android.library.model;

import android.content.Context;

import com.smartadserver.android.library.util.NoFill;

public class SASNativeAdManager {
    private NativeAdListener listener;

    /**
     * The context and placement are dropped; the SDK uses the placement to request the native ad.
     */
    public SASNativeAdManager(Context context, SASAdPlacement placement) {
    }

    public void setNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadNativeAd() {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onNativeAdFailedToLoad(NoFill.error());
            }
        });
    }

    public void onDestroy() {
        listener = null;
    }

    public interface NativeAdListener {
        void onNativeAdLoaded(SASNativeAdElement nativeAdElement);

        void onNativeAdFailedToLoad(Exception e);
    }
}
