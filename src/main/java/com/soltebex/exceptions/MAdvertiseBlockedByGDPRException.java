/*
 * A checked exception carrying only a message, so it must be caught or declared wherever it is
 * thrown.
 */
package com.soltebex.exceptions;

/** An ad network may not run because the user's consent does not allow its vendor. */
public class MAdvertiseBlockedByGDPRException extends Exception {
    public MAdvertiseBlockedByGDPRException(String message) {
        super(message);
    }
}
