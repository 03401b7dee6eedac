/*
 * Collects dialog settings in protected fields, which the subclass builders in this module write
 * through their own renamed setters. build() then turns those settings into an AlertDialog wrapped
 * in a MaterialDialog. Button texts are stored, and the buttons are added with null listeners.
 * After the AlertDialog is created, bind replaces each button's click listener with one that calls
 * the stored callback with the wrapper and the button's DialogInterface constant.
 * setPositiveButton and setNegativeButton accept the callback package's ButtonCallback and convert
 * it with adapt.
 */
package com.fp.materialdialog.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.vy;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.fp.materialdialog.AppDialog;
import com.fp.materialdialog.BaseDialog;
import com.fp.materialdialog.MaterialDialog;
import com.fp.materialdialog.callback.ButtonCallback;

/**
 * Builds a {@link MaterialDialog} on an AppCompat AlertDialog: title, message, a layout under the
 * message, and a positive and a negative button. Pressing a button calls its callback only; the
 * callback dismisses the dialog when it should close.
 */
public class DialogBuilder {

    protected final Context context;
    protected CharSequence title;
    protected CharSequence content;
    /**
     * 0 means no custom layout; build() inflates only a nonzero resource id.
     */
    protected int customViewRes;
    protected boolean cancelable = true;
    /**
     * Only a false value is applied in build(); true leaves the platform's own default.
     */
    protected boolean canceledOnTouchOutside = true;
    protected CharSequence positiveText;
    protected BaseDialog.ButtonCallback positiveCallback;
    protected CharSequence negativeText;
    protected BaseDialog.ButtonCallback negativeCallback;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder title(int titleRes) {
        // The resource is read into text immediately and stored by the CharSequence overload, so
        // the last call of either form wins.
        return title(context.getText(titleRes));
    }

    public DialogBuilder title(CharSequence title) {
        this.title = title;
        return this;
    }

    public DialogBuilder content(int contentRes) {
        return content(context.getText(contentRes));
    }

    public DialogBuilder content(CharSequence content) {
        this.content = content;
        return this;
    }

    /** Layout inflated under the message; the dialog returns it from getCustomView(). */
    public DialogBuilder customView(int layoutRes) {
        this.customViewRes = layoutRes;
        return this;
    }

    /** Whether back and touches outside close the dialog (true by default). */
    public DialogBuilder cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        return cancelable(cancelable);
    }

    public DialogBuilder positiveButton(int textRes, BaseDialog.ButtonCallback callback) {
        // The text is read now. A null callback still adds the button, which then does nothing
        // when pressed.
        this.positiveText = context.getText(textRes);
        this.positiveCallback = callback;
        return this;
    }

    public DialogBuilder negativeButton(int textRes, BaseDialog.ButtonCallback callback) {
        this.negativeText = context.getText(textRes);
        this.negativeCallback = callback;
        return this;
    }

    public DialogBuilder setPositiveButton(int textRes, ButtonCallback callback) {
        // adapt returns null for a null callback, which leaves a button that does nothing when
        // pressed.
        return positiveButton(textRes, adapt(callback));
    }

    public DialogBuilder setNegativeButton(int textRes, ButtonCallback callback) {
        return negativeButton(textRes, adapt(callback));
    }

    /** Creates the dialog without showing it; its views exist from here on. */
    public MaterialDialog build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        View customView = null;
        if (customViewRes != 0) {
            // Inflated with the AlertDialog builder's context so the layout picks up the dialog's
            // theme, and with a null parent because the dialog attaches the view itself.
            customView = LayoutInflater.from(builder.getContext()).inflate(customViewRes, null);
            builder.setView(customView);
        }
        builder.setCancelable(cancelable);
        if (positiveText != null) {
            // The null listener is replaced after creation; the button only has to exist at this
            // point.
            builder.setPositiveButton(positiveText, null);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, null);
        }
        AlertDialog alertDialog = builder.create();
        if (!canceledOnTouchOutside) {
            // Applied to the created dialog, because the builder offers only setCancelable.
            alertDialog.setCanceledOnTouchOutside(false);
        }
        // The wrapper is made before the buttons are bound, because each click listener passes it
        // to the callback.
        MaterialDialog dialog = new MaterialDialog(alertDialog, customView);
        // create() lays out the buttons now, so their click handling can be replaced: the
        // platform's would dismiss the dialog on every press.
        alertDialog.create();
        bind(alertDialog, dialog, DialogInterface.BUTTON_POSITIVE, positiveCallback);
        bind(alertDialog, dialog, DialogInterface.BUTTON_NEGATIVE, negativeCallback);
        return dialog;
    }

    private static void bind(AlertDialog alertDialog, final MaterialDialog dialog, final int which,
            final BaseDialog.ButtonCallback callback) {
        Button button = alertDialog.getButton(which);
        // Skips any button the dialog does not return for this constant. Even a null callback
        // still gets a listener, so pressing the button never dismisses the dialog by itself.
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(dialog, which);
                }
            }
        });
    }

    /**
     * Wraps the callback package's ButtonCallback in a BaseDialog.ButtonCallback so that both
     * kinds can be stored in the same fields.
     */
    private static BaseDialog.ButtonCallback adapt(final ButtonCallback callback) {
        if (callback == null) {
            return null;
        }
        return new BaseDialog.ButtonCallback() {
            @Override
            public void onClick(vy dialog, int which) {
                // The cast requires the dialog passed in to be an AppDialog. bind always passes
                // the MaterialDialog, which implements AppDialog.
                callback.onClick((AppDialog) dialog, which);
            }
        };
    }
}
