package android.support.v7;

import com.soltebex.sdk.appsfire.NativeAdWidget;

/** Events of a NativeAdWidget, set with its setListener. */
public interface NativeAdWidgetListener {
    /** The widget's view is built and can be added to the screen. */
    void onWidgetReady(NativeAdWidget widget);

    /** The widget was clicked. */
    void onWidgetClicked(NativeAdWidget widget);
}
