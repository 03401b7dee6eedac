/*
 * A singleton that loads drawables from the Resources given on the first getInstance call.
 */
package com.beldarix.beldarix2015.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.Hashtable;

public class DrawableLoader {

    private static DrawableLoader instance;
    private Resources resources;

    private DrawableLoader(Resources resources) {
        this.resources = resources;
        Hashtable<String, Drawable> cache = new Hashtable<String, Drawable>();

    }


    /**
     * Resources passed on later calls are ignored. The check is not synchronized, so the first
     * call should happen on a single thread.
     */
    public static DrawableLoader getInstance(Resources res) {


        if(instance==null)
            instance = new DrawableLoader(res);

        return instance;

    }

    public Drawable getDrawable(int drawableId) {
        return resources.getDrawable(drawableId);
    }

    public Drawable getDrawableByName(String drawableName, String packageName) {
        Drawable toReturn = null;

        // With defType null, the name must be fully qualified, such as "package:drawable/name". A
        // result of 0 means not found, and null is returned.
        int drawableRes = resources.getIdentifier(drawableName, null, packageName);
        if(drawableRes != 0)
            toReturn = resources.getDrawable(drawableRes);

        return toReturn;
    }
}
