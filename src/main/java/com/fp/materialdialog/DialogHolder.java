package com.fp.materialdialog;

import android.app.Dialog;
import android.view.View;

/**
 * Gives access to the views behind a built dialog.
 */
public interface DialogHolder {

    /** The view inflated from the builder's layout, or null without one. */
    View getView();

    /** The platform dialog, e.g. to return it from DialogFragment.onCreateDialog. */
    Dialog getDialog();
}
