/* Stand-in for the Open Measurement SDK's walk task queue (com.iab.omid.library.madvertise), which
 * is not served: runs the tasks one after another, each once the one before has delivered its
 * result. */
package com.iab.omid.library.madvertise.walking.task;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor implements AsyncWalkTask.ResultListener {

    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final ArrayDeque<AsyncWalkTask> pending = new ArrayDeque<AsyncWalkTask>();
    private AsyncWalkTask running;

    public void enqueue(AsyncWalkTask task) {
        task.setResultListener(this);
        pending.add(task);
        if (running == null) {
            runNext();
        }
    }

    @Override
    public void onResult(AsyncWalkTask task) {
        running = null;
        runNext();
    }

    private void runNext() {
        running = pending.poll();
        if (running != null) {
            running.executeOn(executor);
        }
    }
}
