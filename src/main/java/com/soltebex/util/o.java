/*
 * Keeps the analytics records, the sync URL and the sync interval in the same private settings
 * file as StatsSettings. Writes use apply, which updates the in-memory values at once and writes
 * to disk in the background.
 */
package com.soltebex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad SDK's analytics store (in the SDK's settings): the records waiting to be synced (a JSON
 * array), the URL they are synced to, and the sync interval the server last asked for.
 */
public class o {
    static final String KEY_RECORDS = "analytics_records";
    static final String KEY_SYNC_URL = "analytics_sync_url";
    static final String KEY_SYNC_INTERVAL = "analytics_sync_interval";

    private final SharedPreferences preferences;

    public o(Context context) {
        preferences = context.getSharedPreferences(StatsSettings.PREFS, Context.MODE_PRIVATE);
    }

    /** The stored records, or "" when there are none. */
    public String v() {
        return preferences.getString(KEY_RECORDS, "");
    }

    public void z(String records) {
        // Replaces the whole stored string, so adding records means reading v(), appending to the
        // array and writing the full array back.
        preferences.edit().putString(KEY_RECORDS, records).apply();
    }

    /** The sync URL, or null while none is set. */
    public String f() {
        return preferences.getString(KEY_SYNC_URL, null);
    }

    /** The sync interval in seconds, or -1 while the server has set none. */
    public long x() {
        // -1 as the missing value lets callers tell "never set" apart from a real interval.
        return preferences.getLong(KEY_SYNC_INTERVAL, -1);
    }

    public void g(long intervalSeconds) {
        preferences.edit().putLong(KEY_SYNC_INTERVAL, intervalSeconds).apply();
    }
}
