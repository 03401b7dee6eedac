package eightbitlab.com.blurview;

import android.content.Context;

/**
 * Stand-in for the library's RenderScriptBlur (see {@link BlurView}); it blurs nothing.
 */
public class h {
    private final Context context;

    public h(Context context) {
        this.context = context;
    }
}
