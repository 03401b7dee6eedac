package android.support.v7;

import android.view.KeyEvent;

/**
 * Called for key events sent to a dialog; returns true when the event was handled.
 */
public interface yy {
    boolean a(vy dialog, int keyCode, KeyEvent event);
}
