/*
 * A checked exception, so callers must catch or declare it; the second constructor keeps the
 * underlying exception as its cause.
 */
package com.soltebex.sdk.perf.request;

/** An ad request that gave no ad: no fill, a server or network error, or a bad response. */
public class AdRequestException extends Exception {
    public AdRequestException(String message) {
        super(message);
    }

    public AdRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
