/*
 * Joins BaseDialog and DialogHolder and adds a key listener. Its Builder exposes DialogBuilder's
 * layout and touch-outside options.
 */
package com.fp.materialdialog;

import android.content.Context;
import android.support.v7.yy;

import com.fp.materialdialog.builder.DialogBuilder;

/**
 * A dialog showing a layout of the caller's.
 */
public interface CustomDialog extends BaseDialog, DialogHolder {

    void setOnKeyListener(yy listener);

    class Builder extends DialogBuilder {

        public Builder(Context context) {
            super(context);
        }

        public Builder setLayout(int layoutRes) {
            customView(layoutRes);
            return this;
        }

        /**
         * Only false has an effect: build() then calls setCanceledOnTouchOutside(false), and
         * otherwise keeps the platform default.
         */
        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }
    }
}
