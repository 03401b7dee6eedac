/*
 * All values live in one private preferences file, keyed by ad id for colors and shown times.
 * Writes use apply, so they return at once and reach disk later.
 */
package com.soltebex.sdk.perf.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * What the SDK keeps per ad in its preferences: the call-to-action color taken from the ad's icon
 * and the time the ad was last shown; and the client id it sends with its requests.
 */
public class ColorCache {
    static final String PREFS = "com.soltebex.sdk.cache";
    static final String KEY_CLIENT_ID = "client_id";

    private final SharedPreferences prefs;

    public ColorCache(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The color stored for the ad, or -1 when there is none. */
    public int getColor(int adId) {
        // Colors are stored under "color_" plus the ad id, e.g. "color_42".
        return prefs.getInt("color_" + adId, -1);
    }

    public void putColor(int color, int adId) {
        prefs.edit().putInt("color_" + adId, color).apply();
    }

    /** A random id, made on the first call and kept from then on. */
    public synchronized String getClientId() {
        // Synchronized so two threads on this instance cannot both find no id and store different
        // ones.
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }

    /** Stores the current time (ms) as the time the ad was shown. */
    public void markShown(int adId) {
        prefs.edit().putLong("shown_" + adId, System.currentTimeMillis()).apply();
    }
}
