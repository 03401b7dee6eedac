/*
 * A one-method callback, so it can be written as a lambda; it receives the AppDialog itself, which
 * is what lets it dismiss the dialog.
 */
package com.fp.materialdialog.callback;

import com.fp.materialdialog.AppDialog;

/**
 * Called when a dialog button is pressed; {@code which} is DialogInterface.BUTTON_POSITIVE or
 * BUTTON_NEGATIVE. The dialog stays open unless the callback dismisses it.
 */
public interface ButtonCallback {
    void onClick(AppDialog dialog, int which);
}
