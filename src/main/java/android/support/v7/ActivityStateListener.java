/*
 * Callback contract with separate, argument-free open and close notifications.
 */
package android.support.v7;

public interface ActivityStateListener {
    void onOpen();

    void onClose();
}
