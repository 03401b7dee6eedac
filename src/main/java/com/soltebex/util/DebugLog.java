/*
 * Forwards debug lines to MNGLogger.debug, which drops them unless logging is enabled.
 */
package com.soltebex.util;

/** Debug lines of the mediation and bidding adapters; they follow the SDK's debug mode. */
public class DebugLog {
    public static void debug(String tag, String message) {
        MNGLogger.debug(tag, message);
    }
}
