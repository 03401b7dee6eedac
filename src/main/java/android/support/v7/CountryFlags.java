/*
 * Looks up a flag drawable by resource name in the app's own package.
 */
package android.support.v7;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/**
 * Country flags, one drawable per lower-case ISO 3166 alpha-2 code (e.g. "it", "fr").
 */
public class CountryFlags {

    /**
     * Throws Resources.NotFoundException when there is no flag for the code.
     */
    public static Drawable getFlagDrawable(Context context, String countryIso2) throws Resources.NotFoundException {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no drawable has that name. The code must already be lower
        // case to match a resource name, since "IT" finds nothing.
        int id = res.getIdentifier(countryIso2, "drawable", context.getPackageName());
        return ResourcesCompat.getDrawable(res, id, context.getTheme());
    }
}
