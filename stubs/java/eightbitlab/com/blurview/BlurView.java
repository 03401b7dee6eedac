package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Dimezis' BlurView (eightbitlab.com.blurview, not served), with the members the app
 * calls under their shortened names. It is a plain FrameLayout: nothing is blurred. The covering
 * view still shows and hides as the app asks, and the facade only stores the values it is given.
 */
public class BlurView extends FrameLayout {
    private final BlurViewFacade facade = new BlurViewFacade();

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** setupWith(root): the view whose content would be blurred. */
    public BlurViewFacade b(ViewGroup rootView) {
        // This stub only records the root, whereas the library's setupWith attaches a controller
        // that redraws the blur every frame.
        facade.rootView = rootView;
        return facade;
    }
}
