package android.support.v7;

import com.soltebex.sdk.appsfire.NativeAdWidget;

/** Events of a NativeAdWidget, set with its setListener. */
public interface bs0 {
    /** The widget's view is built and can be added to the screen. */
    void b(NativeAdWidget widget);

    /** The widget was clicked. */
    void e(NativeAdWidget widget);
}
