package android.support.v7;

import com.soltebex.sdk.appsfire.BannerAdView;

/** Events of a native BannerAdView, set with its setHimonoListener. */
public interface BannerAdListener {
    /** The banner's ad was clicked. */
    void onAdClicked(BannerAdView banner);

    /** A new ad is on screen in the banner. */
    void onAdShown(BannerAdView banner);

    /** No ad could be loaded. */
    void onAdFailed(BannerAdView banner, Exception exception);
}
