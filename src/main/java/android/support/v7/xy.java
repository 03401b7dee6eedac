package android.support.v7;

/**
 * Called when a dialog is dismissed.
 */
public interface xy {
    void a(vy dialog);
}
