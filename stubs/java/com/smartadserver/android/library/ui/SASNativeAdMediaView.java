/* Stand-in for the Smart AdServer (Equativ) display SDK (com.smartadserver.android), an ad network
 * service that is not rebuilt here: only the members the app calls. Ads never fill: every load ends
 * in its "failed to load" callback, later on the main thread. */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASNativeAdElement;

/** The media area of a native ad: a blank view. */
public class SASNativeAdMediaView extends FrameLayout {
    public SASNativeAdMediaView(Context context) {
        super(context);
    }

    /**
     * Ignored; the SDK plays the element's video in this view.
     */
    public void setNativeAdElement(SASNativeAdElement nativeAdElement) {
    }
}
