/*
 * Holds one AlertDialog and the optional inflated custom view, and forwards every call to them.
 * The many accessor and show names all reach the same two fields: getCustomView, getView and
 * getContentView return the same view, and showDialog, display and o all end in show. The listener
 * setters wrap each listener in a platform listener that passes this wrapper, not the AlertDialog,
 * to it.
 */
package com.fp.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.wy;
import android.support.v7.xy;
import android.support.v7.yy;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fp.materialdialog.builder.DialogBuilder;

/**
 * The module's dialog: wraps the AlertDialog that a builder made, and is the one class behind
 * every dialog type name the app uses (BaseDialog, AppDialog, CustomDialog, ...).
 */
public class MaterialDialog implements AppDialog, CustomDialog, SimpleDialog, BaseMaterialDialog,
        MessageDialog {

    /**
     * Created and wired by DialogBuilder.build(). Button clicks are already bound to the builder's
     * callbacks before this object is returned.
     */
    private final AlertDialog dialog;
    private final View customView;

    /** Wraps a dialog made by {@link DialogBuilder#build()}; customView may be null. */
    public MaterialDialog(AlertDialog dialog, View customView) {
        this.dialog = dialog;
        this.customView = customView;
    }

    @Override
    public View getCustomView() {
        return customView;
    }

    @Override
    public View getView() {
        return customView;
    }

    @Override
    public View getContentView() {
        return customView;
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void showDialog() {
        show();
    }

    public void display() {
        show();
    }

    @Override
    public void o() {
        show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void cancel() {
        dialog.cancel();
    }

    @Override
    public void setOnDismissListener(final xy listener) {
        // A null listener clears the platform listener instead of being wrapped, so no wrapper is
        // left that would call a method on null.
        dialog.setOnDismissListener(listener == null ? null : new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Passes this wrapper rather than the platform DialogInterface, so the listener
                // receives the same object the app holds.
                listener.a(MaterialDialog.this);
            }
        });
    }

    @Override
    public void setDismissCallback(xy listener) {
        // setDismissCallback and m are other names for setOnDismissListener. A later call through
        // any of them replaces the earlier listener.
        setOnDismissListener(listener);
    }

    @Override
    public void m(xy listener) {
        setOnDismissListener(listener);
    }

    @Override
    public void setOnCancelListener(final wy listener) {
        dialog.setOnCancelListener(listener == null ? null : new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.a(MaterialDialog.this);
            }
        });
    }

    @Override
    public void setOnKeyListener(final yy listener) {
        dialog.setOnKeyListener(listener == null ? null : new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // The listener's return value goes back to the platform, which treats true as
                // meaning the key was consumed.
                return listener.a(MaterialDialog.this, keyCode, event);
            }
        });
    }

    /**
     * Adds nothing to BaseDialog.ButtonCallback.
     */
    public interface ButtonCallback extends BaseDialog.ButtonCallback {
    }

    /**
     * Extends CustomDialog.Builder, so setLayout and canceledOnTouchOutside are also available.
     * These methods only forward to DialogBuilder's setters and return this builder, typed as
     * MaterialDialog.Builder, for chaining.
     */
    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder titleRes(int titleRes) {
            title(titleRes);
            return this;
        }

        public Builder contentRes(int contentRes) {
            content(contentRes);
            return this;
        }

        /**
         * Calling this again replaces both the text and the callback. The text is read from the
         * resource at once.
         */
        public Builder positive(int textRes, BaseMaterialDialog.SingleButtonCallback callback) {
            positiveButton(textRes, callback);
            return this;
        }

        public Builder negative(int textRes, BaseMaterialDialog.SingleButtonCallback callback) {
            negativeButton(textRes, callback);
            return this;
        }
    }
}
