package android.support.v7;

/**
 * Called when a dialog is cancelled (back key or a touch outside).
 */
public interface wy {
    void a(vy dialog);
}
