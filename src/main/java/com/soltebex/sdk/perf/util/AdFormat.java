/*
 * Each constant keeps the lowercase text of the field and getValue returns it; there is no lookup
 * from text to constant here.
 */
package com.soltebex.sdk.perf.util;

/** Format of an ad-server response, as its "format" field names it. */
public enum AdFormat {
    IMAGE("image"), HTML("html"), VAST("vast"), VIDEO("video");

    private final String value;

    AdFormat(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
