/*
 * Reads the stats switch from the SDK's private settings file on every call, with no cached copy,
 * so a change takes effect at the next isEnabled. The analytics store o uses the same file name.
 */
package com.soltebex.util;

import android.content.Context;

/** Whether the SDK records header-bidding timings (off unless its settings turn it on). */
public class StatsSettings {
    static final String PREFS = "com.soltebex.sdk.settings";
    static final String KEY_STATS = "stats_enabled";

    private final Context context;

    public StatsSettings(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_STATS, false);
    }
}
