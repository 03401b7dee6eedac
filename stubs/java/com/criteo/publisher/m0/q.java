/* Stand-in for a class of the Criteo publisher SDK (com.criteo.publisher), an ad network service that
 * is not rebuilt here: only the members the app calls. q is the SDK's (obfuscated) safe wrapper of
 * SharedPreferences: a value of the wrong type reads as the default instead of throwing. The SDK's
 * entry class com.criteo.publisher.Criteo is deliberately absent, so the app switches Criteo off. */
package com.criteo.publisher.m0;

import android.content.SharedPreferences;

public class q {
    private final SharedPreferences sharedPreferences;

    public q(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /** getInt(key, defaultValue). */
    public int a(String key, int defaultValue) {
        try {
            return sharedPreferences.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /** getString(key, defaultValue). */
    public String b(String key, String defaultValue) {
        try {
            return sharedPreferences.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }
}
