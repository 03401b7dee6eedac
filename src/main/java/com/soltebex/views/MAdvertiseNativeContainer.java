/*
 * Holds the app's native ad layout. Adapters wrap that content in a network's own view group and
 * pin an AdChoices view in a corner. resetContainer puts the content back as direct children so
 * the container can take the next ad. The two fields remember what was added, so reset undoes only
 * what an adapter did.
 */
package com.soltebex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The app's layout for a native ad is put in this container; the adapter adds what the network
 * needs around it: its own ad view as parent of the content ({@link #addSubParent}) and the
 * AdChoices mark in a corner ({@link #addAdChoice}).
 */
public class MAdvertiseNativeContainer extends FrameLayout {
    /** Corners for {@link #addAdChoice} (as the Google adapter maps them): 0 top right, 1 top left, 2 bottom right, 3 bottom left. */
    public static final int TOP_RIGHT = 0;
    public static final int TOP_LEFT = 1;
    public static final int BOTTOM_RIGHT = 2;
    public static final int BOTTOM_LEFT = 3;

    private View adChoice;
    private ViewGroup subParent;

    public MAdvertiseNativeContainer(Context context) {
        super(context);
    }

    public MAdvertiseNativeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Undoes what the adapters added: the AdChoices mark goes, the content leaves the network's view. */
    public void resetContainer() {
        if (adChoice != null) {
            removeView(adChoice);
            adChoice = null;
        }
        if (subParent != null) {
            removeView(subParent);
            // Each child is detached from the network's view before being added here, because a
            // view that still has a parent cannot be added elsewhere. Taking index 0 each time
            // keeps the original order.
            while (subParent.getChildCount() > 0) {
                View child = subParent.getChildAt(0);
                subParent.removeViewAt(0);
                addView(child);
            }
            subParent = null;
        }
    }

    public void addAdChoice(View view, int position) {
        int gravity;
        switch (position) {
            case TOP_LEFT:
                // START and END follow the layout direction, so in a right-to-left layout TOP_LEFT
                // sits on the right edge.
                gravity = Gravity.TOP | Gravity.START;
                break;
            case BOTTOM_RIGHT:
                gravity = Gravity.BOTTOM | Gravity.END;
                break;
            case BOTTOM_LEFT:
                gravity = Gravity.BOTTOM | Gravity.START;
                break;
            // Any other value, including TOP_RIGHT, is placed top right.
            default:
                gravity = Gravity.TOP | Gravity.END;
                break;
        }
        adChoice = view;
        // Added last, so the FrameLayout draws it above the content.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    /** Makes the network's ad view the parent of the current content. */
    public void addSubParent(View view) {
        // A view that is not a ViewGroup cannot hold the content, so it is ignored and the
        // container stays unchanged.
        if (!(view instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) view;
        // Detached from any current parent first so it can be added here.
        if (parent.getParent() instanceof ViewGroup) ((ViewGroup) parent.getParent()).removeView(parent);
        // Every child moves, including an AdChoices view already added. Call this before
        // addAdChoice, or the mark moves into the network's view with the content.
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            parent.addView(child);
        }
        subParent = parent;
        addView(parent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
