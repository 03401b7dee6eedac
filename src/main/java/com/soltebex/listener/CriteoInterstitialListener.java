/*
 * The same events as MNGInterstitialListener plus a click, under distinct names so one class can
 * implement both.
 */
package com.soltebex.listener;

/** Events of a Criteo interstitial rendered by the Criteo module. */
public interface CriteoInterstitialListener {
    void interstitialCriteoDidLoad();

    void interstitialCriteoDidFail(Exception e);

    void interstitialCriteoDisappear();

    void interstitialCriteoShown();

    void interstitialCriteoClicked();
}
