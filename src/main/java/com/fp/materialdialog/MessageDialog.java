/*
 * A message dialog contract that adds a cancel listener and a content-view accessor. Its Builder
 * gives DialogBuilder's title, content, custom view and button setters set-prefixed names and
 * returns itself, typed as MessageDialog.Builder.
 */
package com.fp.materialdialog;

import android.content.Context;
import android.support.v7.wy;
import android.view.View;

import com.fp.materialdialog.builder.DialogBuilder;

/**
 * A dialog with a title, a message, an optional layout under it, and buttons.
 */
public interface MessageDialog extends BaseDialog {

    void setOnCancelListener(wy listener);

    /** The view inflated from the layout given to the builder, or null without one. */
    View getContentView();

    class Builder extends DialogBuilder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * The resource form and the text form both end in DialogBuilder.title(CharSequence), so
         * whichever is called last wins.
         */
        public Builder setTitle(CharSequence title) {
            title(title);
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            title(titleRes);
            return this;
        }

        public Builder setMessageRes(int messageRes) {
            content(messageRes);
            return this;
        }

        /**
         * The inflated layout goes below the message and is later returned by getContentView.
         */
        public Builder setLayoutRes(int layoutRes) {
            customView(layoutRes);
            return this;
        }

        /**
         * Unlike DialogBuilder's setPositiveButton, which takes the callback package's
         * ButtonCallback and adapts it, this overload stores a BaseDialog.ButtonCallback directly.
         */
        public Builder setPositiveButton(int textRes, BaseDialog.ButtonCallback callback) {
            positiveButton(textRes, callback);
            return this;
        }

        public Builder setNegativeButton(int textRes, BaseDialog.ButtonCallback callback) {
            negativeButton(textRes, callback);
            return this;
        }
    }
}
