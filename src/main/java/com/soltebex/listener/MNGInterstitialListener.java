/*
 * SolteBexFactory posts its load results to these through a main-thread Handler; SolteBexAdapter
 * calls them directly.
 */
package com.soltebex.listener;

/**
 * Events of an interstitial loaded through {@link com.soltebex.SolteBexFactory} or an adapter.
 */
public interface MNGInterstitialListener {
    void interstitialDidLoad();

    void interstitialDidShown();

    void interstitialDisappear();

    void interstitialDidFail(Exception e);
}
