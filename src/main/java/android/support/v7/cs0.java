package android.support.v7;

import com.soltebex.sdk.appsfire.InterstitialAdPresenter;

/** Events of the full-screen native ad of an InterstitialAdPresenter, set with its setListener. */
public interface cs0 {
    /** The ad was put on screen. */
    void d(InterstitialAdPresenter presenter);

    /** The ad was clicked. */
    void f(InterstitialAdPresenter presenter);

    /** The ad was closed. */
    void h(InterstitialAdPresenter presenter);
}
