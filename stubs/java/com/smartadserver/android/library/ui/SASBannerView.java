/* Stand-in for the Smart AdServer (Equativ) display SDK (com.smartadserver.android), an ad network
 * service that is not rebuilt here: only the members the app calls. Ads never fill: every load ends
 * in its "failed to load" callback, later on the main thread. */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.util.NoFill;

/** A banner view that stays blank. */
public class SASBannerView extends FrameLayout {
    private BannerListener bannerListener;

    public SASBannerView(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        this.bannerListener = listener;
    }

    /**
     * The placement is ignored; the SDK requests a banner for it and shows it in this view.
     */
    public void loadAd(SASAdPlacement placement) {
        fail();
    }

    public void loadAd(SASBiddingAdResponse biddingAdResponse) {
        fail();
    }

    /** The listener is read when the answer comes, so one set just after loadAd still hears it. */
    private void fail() {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                if (bannerListener != null) bannerListener.onBannerAdFailedToLoad(SASBannerView.this, NoFill.error());
            }
        });
    }

    /**
     * Only drops the listener here; the SDK also releases the ad the view holds.
     */
    public void onDestroy() {
        bannerListener = null;
    }

    public interface BannerListener {
        void onBannerAdLoaded(SASBannerView bannerView, SASAdElement adElement);

        void onBannerAdFailedToLoad(SASBannerView bannerView, Exception e);

        void onBannerAdClicked(SASBannerView bannerView);

        void onBannerAdExpanded(SASBannerView bannerView);

        void onBannerAdCollapsed(SASBannerView bannerView);

        void onBannerAdResized(SASBannerView bannerView);

        void onBannerAdClosed(SASBannerView bannerView);

        void onBannerAdVideoEvent(SASBannerView bannerView, int event);
    }
}
