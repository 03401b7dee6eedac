package android.support.v7;

import com.soltebex.sdk.appsfire.BannerAdView;

/** Events of a native BannerAdView, set with its setHimonoListener. */
public interface as0 {
    /** The banner's ad was clicked. */
    void a(BannerAdView banner);

    /** A new ad is on screen in the banner. */
    void c(BannerAdView banner);

    /** No ad could be loaded. */
    void g(BannerAdView banner, Exception exception);
}
