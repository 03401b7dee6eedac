/*
 * A dialog type whose Builder adds nothing to DialogBuilder; its build() still returns a
 * MaterialDialog.
 */
package com.fp.materialdialog;

import android.content.Context;

import com.fp.materialdialog.builder.DialogBuilder;

/**
 * A dialog with a title, a message or a layout, and buttons.
 */
public interface AppDialog extends BaseDialog {

    class Builder extends DialogBuilder {

        public Builder(Context context) {
            super(context);
        }
    }
}
