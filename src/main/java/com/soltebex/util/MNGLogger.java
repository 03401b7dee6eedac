/*
 * A static on/off switch in front of android.util.Log: debug output depends on the flag, error
 * output does not.
 */
package com.soltebex.util;

import android.util.Log;

/** Log of the ad SDK: debug lines only while the SDK's debug mode is on, errors always. */
public class MNGLogger {
    private static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into "null", so Log never receives null.
        if (enabled) Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
