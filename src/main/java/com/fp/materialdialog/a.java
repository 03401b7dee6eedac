/*
 * The short-named interface that BaseDialog extends, so every dialog here must implement m and o.
 * MaterialDialog maps them to setOnDismissListener and show.
 */
package com.fp.materialdialog;

import android.support.v7.vy;
import android.support.v7.xy;

/**
 * A dialog under its short name: {@code m} sets the dismiss listener, {@code o} shows it.
 */
public interface a extends vy {

    void m(xy listener);

    void o();

    /**
     * Button callback under its short name; {@code which} is a DialogInterface.BUTTON_* value.
     */
    interface g {
        void a(vy dialog, int which);
    }
}
