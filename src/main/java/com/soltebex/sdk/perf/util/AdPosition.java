/*
 * Maps the server's lowercase corner names to constants both ways: getValue gives the text,
 * fromValue finds the constant.
 */
package com.soltebex.sdk.perf.util;

/** A corner of the ad (for its close button or AdChoices mark). */
public enum AdPosition {
    TOPLEFT("topleft"), TOPRIGHT("topright"), BOTTOMLEFT("bottomleft"), BOTTOMRIGHT("bottomright");

    private final String value;

    AdPosition(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The corner the server names; top right when it names none or an unknown one. */
    public static AdPosition fromValue(String value) {
        for (AdPosition position : values()) {
            // Ignores case, so "TopLeft" gives TOPLEFT; a null value matches nothing and falls to
            // the default.
            if (position.value.equalsIgnoreCase(value)) return position;
        }
        return TOPRIGHT;
    }
}
