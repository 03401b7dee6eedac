/*
 * A dialog contract that adds setDismissCallback and its own ButtonCallback alias, which adds
 * nothing to BaseDialog.ButtonCallback.
 */
package com.fp.materialdialog;

import android.support.v7.xy;

/**
 * A dialog as built by {@link SimpleDialogFactory.Builder}.
 */
public interface SimpleDialog extends BaseDialog {

    /** Same as {@link #setOnDismissListener}. */
    void setDismissCallback(xy listener);

    interface ButtonCallback extends BaseDialog.ButtonCallback {
    }
}
