/*
 * One eagerly built instance holds a name-to-typeface map that grows for each new name and is
 * never cleared.
 */
package com.soltebex.sdk.perf.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces of the ad layouts by asset path (e.g. "fonts/Lato-Bold.ttf"), each loaded once; a
 * missing or unreadable file gives Typeface.DEFAULT.
 */
public class FontCache {
    private static final FontCache INSTANCE = new FontCache();

    private final Map<String, Typeface> typefaces = new HashMap<>();

    private FontCache() {
    }

    public static FontCache getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized because the HashMap is not safe for concurrent use.
     */
    public synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            // The DEFAULT fallback is cached too, so a missing file is tried only once.
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
