/*
 * Sent as a Serializable extra, so a receiver gets the constant back by casting.
 */
package com.soltebex.sdk.perf.util;

/**
 * What the full-screen native ad (MNGNativeAdActivity) tells its InterstitialAdPresenter, as the
 * "message" extra of a local broadcast.
 */
public enum AdMessage {
    ClOSED,
    CLICKED
}
