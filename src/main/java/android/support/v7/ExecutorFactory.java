/*
 * Builds single-thread executors whose threads are daemons.
 */
package android.support.v7;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes the background executors of the crash-reporting helpers.
 */
final class ExecutorFactory {
    private ExecutorFactory() {
    }

    /**
     * One named daemon thread, so a pending task never keeps the process alive.
     */
    static ExecutorService createExecutor(String name) {
        // One thread runs the tasks one at a time, in the order they were submitted, under the
        // given name.
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }
}
