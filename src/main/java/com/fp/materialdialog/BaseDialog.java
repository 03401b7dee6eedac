/*
 * The common dialog contract, extending the short-named interface a. It declares the accessors,
 * the show calls and the button callback type that DialogBuilder stores for each button.
 */
package com.fp.materialdialog;

import android.support.v7.vy;
import android.support.v7.xy;
import android.view.View;

/**
 * A dialog built by one of the module's builders; {@link MaterialDialog} implements it.
 */
public interface BaseDialog extends a {

    /** The view inflated from the builder's layout, or null without one. */
    View getCustomView();

    void show();

    /**
     * In MaterialDialog, showDialog only calls show.
     */
    void showDialog();

    void setOnDismissListener(xy listener);

    /**
     * Called when a button is pressed; {@code which} is DialogInterface.BUTTON_POSITIVE or
     * BUTTON_NEGATIVE. The dialog stays open unless the callback dismisses it.
     */
    interface ButtonCallback {
        void onClick(vy dialog, int which);
    }

    /**
     * Adds nothing to ButtonCallback; it is another name for the same method shape.
     */
    interface OnButtonClickListener extends ButtonCallback {
    }
}
