/*
 * getValue returns the lowercase server text for each of the three constants; nothing here maps
 * text back to a constant.
 */
package com.soltebex.sdk.perf.util;

/** Type of an ad-server response, as its "type" field names it. */
public enum AdType {
    BANNER("banner"), INTERSTITIAL("interstitial"), NATIVE("native");

    private final String value;

    AdType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
