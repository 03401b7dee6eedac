/* Stand-in for the Meta Audience Network SDK (com.facebook.ads), an ad network service that is not
 * rebuilt here: only the members the app calls. Ads never fill: every load ends in onError(NO_FILL). */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** The AdChoices mark of a native ad: a blank view. The third argument is the SDK's NativeAdLayout. */
public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, FrameLayout nativeAdLayout) {
        super(context);
    }
}
