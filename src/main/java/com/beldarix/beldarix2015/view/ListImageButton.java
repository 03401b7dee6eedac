/*
 * An image button for list rows that refuses a pressed state passed down while its parent is
 * pressed, so only a touch on the button itself highlights it.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An image button placed inside a list row. It takes its own clicks but does not show the row's
 * pressed state: pressing the row does not make the button look pressed too.
 */
public class ListImageButton extends AppCompatImageButton {

    public ListImageButton(Context context) {
        super(context);
    }

    public ListImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        // A row passes its pressed state down to its children; ignore it when it comes from the
        // row rather than from a touch on this button.
        if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
            return;
        }
        // Releasing (false) always goes through, so the button can never stay stuck in the pressed
        // state.
        super.setPressed(pressed);
    }
}
