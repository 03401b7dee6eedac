// Stand-in for material-dialogs 0.9.x (com.afollestad.material-dialogs:core): Maven Central
// serves only the 3.x line, whose API differs, so the 0.9 calls this app makes are written
// here from those calls, on an AppCompat AlertDialog.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * A message or progress dialog; build it with {@link Builder}.
 */
public class MaterialDialog {

    /**
     * Unlike the library's MaterialDialog, which is itself a Dialog, this class only wraps an
     * AlertDialog and offers just show and dismiss.
     */
    private final AlertDialog dialog;

    protected MaterialDialog(Builder builder) {
        Context context = builder.context;
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        if (builder.progress) {
            int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            ProgressBar bar = new ProgressBar(context, null, builder.indeterminate
                    ? android.R.attr.progressBarStyle : android.R.attr.progressBarStyleHorizontal);
            // No method sets the progress afterwards, so a determinate bar stays at zero; the
            // library's dialog can advance it.
            bar.setIndeterminate(builder.indeterminate);
            bar.setMax(builder.max);
            layout.addView(bar);
            TextView text = new TextView(context);
            text.setText(builder.content);
            text.setPadding(padding, 0, 0, 0);
            layout.addView(text);
            alert.setView(layout);
        } else {
            alert.setMessage(builder.content);
        }
        if (builder.positiveText != null) {
            alert.setPositiveButton(builder.positiveText, null);
        }
        alert.setCancelable(builder.cancelable);
        dialog = alert.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Collects the dialog's options; the one-letter methods are the names the app's shrunk code
     * calls: f = content, d = cancelable, x = progress, c = build.
     */
    public static class Builder {

        final Context context;
        CharSequence content;
        CharSequence positiveText;
        boolean cancelable = true;
        boolean progress;
        boolean indeterminate;
        int max;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder f(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder d(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Shows a progress bar beside the content: a spinner when indeterminate, else a bar. */
        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public Builder x(boolean indeterminate, int max) {
            return progress(indeterminate, max);
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog c() {
            return build();
        }
    }
}
