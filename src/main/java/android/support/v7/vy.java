package android.support.v7;

/**
 * Handle on a dialog, handed to its button and listener callbacks.
 */
public interface vy {
    void dismiss();
    void cancel();
}
