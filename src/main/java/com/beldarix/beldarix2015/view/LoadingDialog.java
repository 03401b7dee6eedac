/*
 * Keeps at most one progress dialog in a static field. show dismisses any current dialog before
 * creating a new Dialog that holds only a ProgressBar, and hide dismisses it and clears the field.
 */
package com.beldarix.beldarix2015.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

/**
 * One blocking progress dialog at a time.
 */
public class LoadingDialog {

    private static Dialog dialog;

    public static void show(Activity activity, boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        hide();
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(onCancel);
        dialog.show();
    }

    public static void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was no longer showing, so it stops holding the
        // old dialog and the activity it was built with.
        dialog = null;
    }
}
