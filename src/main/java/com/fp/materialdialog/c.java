/*
 * Wraps DialogBuilder in a subclass whose one-letter methods forward to its title, content, button
 * and build calls and return the same builder, so calls chain as in new c.a(ctx).l(t).d(m).k(ok,
 * cb).a().
 */
package com.fp.materialdialog;

import android.content.Context;
import android.support.v7.vy;

import com.fp.materialdialog.builder.DialogBuilder;

/**
 * Holds the dialog builder under its short name {@code c.a}.
 */
public final class c {

    /**
     * Private: c only holds the nested builder and is never instantiated.
     */
    private c() {
    }

    /**
     * {@link DialogBuilder} under short names: l = title, d = content, k = positive button,
     * g = negative button, a() = build.
     */
    public static class a extends DialogBuilder {

        public a(Context context) {
            super(context);
        }

        public a l(int titleRes) {
            title(titleRes);
            return this;
        }

        public a d(int contentRes) {
            content(contentRes);
            return this;
        }

        public a k(int textRes, com.fp.materialdialog.a.g callback) {
            positiveButton(textRes, adapt(callback));
            return this;
        }

        public a g(int textRes, com.fp.materialdialog.a.g callback) {
            negativeButton(textRes, adapt(callback));
            return this;
        }

        public com.fp.materialdialog.a a() {
            return build();
        }

        /**
         * Wraps the callback in a BaseDialog.ButtonCallback that passes the clicked dialog and
         * button code straight to callback.a; a null callback stays null, and null is then what
         * positiveButton or negativeButton receives.
         */
        private static BaseDialog.ButtonCallback adapt(final com.fp.materialdialog.a.g callback) {
            if (callback == null) {
                return null;
            }
            return new BaseDialog.ButtonCallback() {
                @Override
                public void onClick(vy dialog, int which) {
                    callback.a(dialog, which);
                }
            };
        }
    }
}
