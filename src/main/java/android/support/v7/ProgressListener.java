/*
 * Callback interface for the start of a task and its integer progress updates.
 */
package android.support.v7;

public interface ProgressListener {

    void onStart();
    void onProgress(int value);
}
