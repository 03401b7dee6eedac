/*
 * Reads the platform's ANDROID_ID secure setting through the context's content resolver and
 * returns it as the device's identifier string.
 */
package com.beldarix.beldarix2015.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifies this device to the server.
 */
public class DeviceInfo {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
