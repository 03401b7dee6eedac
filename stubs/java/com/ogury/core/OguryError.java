/* Stand-in for the Ogury SDK (com.ogury), an ad network service that is not rebuilt here: only the
 * members the app calls. Ads never fill: every load ends in onAdError(no fill). */
package com.ogury.core;

public class OguryError {
    public static final int NO_AD_LOADED = 2008;

    private final int errorCode;
    private final String message;

    public OguryError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "OguryError " + errorCode + ": " + message;
    }
}
