/*
 * A non-instantiable holder for a Builder that adds nothing to DialogBuilder; its build() returns
 * a MaterialDialog like every other builder.
 */
package com.fp.materialdialog;

import android.content.Context;

import com.fp.materialdialog.builder.DialogBuilder;

/**
 * Holds the builder of {@link SimpleDialog}s.
 */
public final class SimpleDialogFactory {

    private SimpleDialogFactory() {
    }

    public static class Builder extends DialogBuilder {

        public Builder(Context context) {
            super(context);
        }
    }
}
