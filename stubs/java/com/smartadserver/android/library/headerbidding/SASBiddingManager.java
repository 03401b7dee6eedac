/* Stand-in for the Smart AdServer (Equativ) display SDK (com.smartadserver.android), an ad network
 * service that is not rebuilt here: only the members the app calls. Ads never fill: every load ends
 * in its "failed to load" callback, later on the main thread. */
package com.smartadserver.android.library.headerbidding;

import android.content.Context;

import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.util.NoFill;

/** Asks for a bid; there is never one here. */
public class SASBiddingManager {
    private final SASBiddingManagerListener listener;

    /**
     * Only the listener is kept; the placement, format and currency, which the SDK sends with the
     * bid request, are dropped.
     */
    public SASBiddingManager(Context context, SASAdPlacement placement, SASBiddingFormatType formatType,
                             String currency, SASBiddingManagerListener listener) {
        this.listener = listener;
    }

    public void load() {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onBiddingManagerAdFailedToLoad(NoFill.error());
            }
        });
    }

    public interface SASBiddingManagerListener {
        void onBiddingManagerAdLoaded(SASBiddingAdResponse biddingAdResponse);

        void onBiddingManagerAdFailedToLoad(Exception e);
    }
}
