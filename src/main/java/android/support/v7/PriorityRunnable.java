package android.support.v7;

/**
 * Subclasses implement runInBackground. run is final so the priority change cannot be bypassed.
 */
public abstract class PriorityRunnable implements Runnable {
    // runs the task at background thread priority
    @Override
    public final void run() {
        // 10 is Process.THREAD_PRIORITY_BACKGROUND, which keeps this work below the UI thread.
        android.os.Process.setThreadPriority(10);
        this.runInBackground();
    }

    protected abstract void runInBackground();
}
