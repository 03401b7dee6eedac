/*
 * Loads typefaces from the assets folder "fonts/" and caches them by file name in an LRU cache
 * that holds three entries.
 */
package com.beldarix.beldarix2015.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import androidx.collection.LruCache;

public class FontProvider {
    private final LruCache<String, Typeface> typefaceCache;

    private final AssetManager assets;

    public FontProvider(AssetManager assets) {
        this.assets = assets;
        typefaceCache = new LruCache<String, Typeface>(3);
    }

    private Typeface loadFont(String fontName) {
        // On a miss the typeface is created and cached; once more than three fonts are used, the
        // least recently used one is evicted and created again on its next request.
        Typeface typeface = typefaceCache.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assets, "fonts/" + fontName);
            typefaceCache.put(fontName, typeface);
        }
        return typeface;
    }

    public Typeface getBoldFont() {
        return loadFont("Lato-Bold.ttf");
    }

}
