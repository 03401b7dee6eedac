package android.support.v7;

import com.soltebex.sdk.appsfire.InterstitialAdPresenter;

/** Events of the full-screen native ad of an InterstitialAdPresenter, set with its setListener. */
public interface NativeInterstitialListener {
    /** The ad was put on screen. */
    void onAdShown(InterstitialAdPresenter presenter);

    /** The ad was clicked. */
    void onAdClicked(InterstitialAdPresenter presenter);

    /** The ad was closed. */
    void onAdClosed(InterstitialAdPresenter presenter);
}
