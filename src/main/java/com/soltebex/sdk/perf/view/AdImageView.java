/*
 * A plain ImageView subclass with no behavior of its own, built from a context alone.
 */
package com.soltebex.sdk.perf.view;

import android.content.Context;
import android.widget.ImageView;

/** Image view of the native ad layouts (icon, screenshot, badge). */
public class AdImageView extends ImageView {

    public AdImageView(Context context) {
        super(context);
    }
}
