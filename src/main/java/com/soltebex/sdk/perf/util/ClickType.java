/*
 * getValue gives the lowercase server text; AdUtils.openClickUrl treats INAPP specially and every
 * other value, null included, as external.
 */
package com.soltebex.sdk.perf.util;

/** Where a click opens the ad's page: in the app's own browser, or in an external app. */
public enum ClickType {
    INAPP("inapp"), EXTERNAL("external");

    private final String value;

    ClickType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
