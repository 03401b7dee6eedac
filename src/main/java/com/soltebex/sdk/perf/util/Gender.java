/*
 * getValue gives the one-letter code, m or f; an unknown gender is a null field rather than a
 * constant.
 */
package com.soltebex.sdk.perf.util;

/** Gender targeting of an ad request. */
public enum Gender {
    MALE("m"), FEMALE("f");

    private final String value;

    Gender(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
