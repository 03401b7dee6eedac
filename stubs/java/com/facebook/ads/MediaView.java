/* Stand-in for the Meta Audience Network SDK (com.facebook.ads), an ad network service that is not
 * rebuilt here: only the members the app calls. Ads never fill: every load ends in onError(NO_FILL). */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** The media area of a native ad: a blank view. */
public class MediaView extends RelativeLayout {
    public MediaView(Context context) {
        super(context);
    }
}
