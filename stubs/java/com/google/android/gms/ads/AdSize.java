/* Stand-in for Google Mobile Ads (play-services-ads, com.google.android.gms.ads), an ad network
 * service that is not rebuilt here: only the members the app calls, in the mix of the legacy and the
 * newer API that the app uses. Ads never fill: every load ends in a "No fill" error (code 3). */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, maxHeight);
    }

    /** The width of the screen in dp, in the current orientation. */
    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new AdSize(width, (int) (metrics.heightPixels / metrics.density));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
