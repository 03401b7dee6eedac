// Stand-in for material-dialogs 0.9.x (com.afollestad.material-dialogs:core): Maven Central
// serves only the 3.x line, whose API differs, so the 0.9 calls this app makes are written
// here from those calls.
package com.afollestad.materialdialogs;

import android.content.Context;

/**
 * {@link MaterialDialog} under its shrunk name; only its builder {@code f.d} is called.
 */
public final class f {

    private f() {
    }

    /**
     * {@link MaterialDialog.Builder} under its shrunk name, adding t = positive text (the button
     * closes the dialog) and y = build and show.
     */
    public static class d extends MaterialDialog.Builder {

        public d(Context context) {
            super(context);
        }

        public d t(int positiveTextRes) {
            positiveText = context.getText(positiveTextRes);
            return this;
        }

        public MaterialDialog y() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
