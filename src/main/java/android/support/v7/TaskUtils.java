/*
 * Helps with Play services Tasks: it can wait on a task and block the thread, run a callable that
 * returns a task on an executor, and race two tasks so that the first to finish settles a combined
 * task. awaitResult counts down its latch on its own shared executor. That way the countdown never
 * waits on the main thread, which may be the thread that is blocked.
 */
package android.support.v7;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Helper methods for working with {@link Task} instances. */
public final class TaskUtils {
    /**
     * continueWith without an executor runs on the main thread; if awaitResult blocks that thread,
     * such a continuation could not run until the wait ended.
     */
    private static final ExecutorService continuationExecutor =
            ExecutorFactory.createExecutor("awaitEvenIfOnMainThread task continuation executor");

    /** Waits for the task; on the main thread the wait is limited to 4 seconds. */
    public static <T> T awaitResult(Task<T> task) throws InterruptedException, TimeoutException {
        final CountDownLatch latch = new CountDownLatch(1);

        task.continueWith(continuationExecutor, result -> {
            latch.countDown();
            return null;
        });

        // Comparing loopers tells whether the caller is on the main thread, the only case where
        // the wait is limited.
        if(Looper.getMainLooper() == Looper.myLooper()) {
            // The boolean result is ignored; the task-state checks below decide the outcome after
            // a timeout.
            latch.await(4, TimeUnit.SECONDS);
        }
        else {
            latch.await();
        }

        // Checked in order: success returns the result, cancellation throws CancellationException,
        // failure wraps the task's exception, and a still-running task means the wait ended first.
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (task.isCanceled()) {
            throw new CancellationException("Task is already canceled");
        }
        if (task.isComplete()) {
            throw new IllegalStateException(task.getException());
        }
        throw new TimeoutException();
    }

    /** Runs the callable on the executor and forwards the outcome of the task it returns. */
    public static <T> Task<T> executeTask(Executor executor, Callable<Task<T>> callable) {
        final TaskCompletionSource<T> completionSource = new TaskCompletionSource<>();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The inner continuation has no executor, so it runs on the main thread and
                    // forwards success or failure to the returned task.
                    callable.call().continueWith(new Continuation<T, Void>() {

                        @Override
                        public Void then(@NonNull Task<T> result) {
                            if (result.isSuccessful()) {
                                completionSource.setResult(result.getResult());
                            } else {
                                completionSource.setException(result.getException());
                            }
                            return null;
                        }

                    });
                } catch (Exception e) {
                    // Covers the callable throwing and a callable returning null, where calling
                    // continueWith throws NullPointerException.
                    completionSource.setException(e);
                }
            }
        });

        return completionSource.getTask();
    }

    public static <T> Task<T> firstCompleted(Task<T> task1, Task<T> task2) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        Continuation<T, Void> continuation =
                task -> {
                    if (task.isSuccessful()) {
                        // trySetResult and trySetException ignore the slower task's outcome
                        // instead of throwing, so if task2 fails first and task1 succeeds later,
                        // the combined task stays failed.
                        source.trySetResult(task.getResult());
                    } else {
                        Exception exception = task.getException();
                        // A failed input must carry an exception; requireNonNull throws inside the
                        // continuation otherwise.
                        Objects.requireNonNull(exception);
                        source.trySetException(exception);
                    }
                    return null;
                };
        task1.continueWith(continuation);
        task2.continueWith(continuation);
        return source.getTask();
    }

    public static <T> Task<T> firstCompletedOn(Executor executor, Task<T> task1, Task<T> task2) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        Continuation<T, Void> continuation =
                task -> {
                    if (task.isSuccessful()) {
                        source.trySetResult(task.getResult());
                    } else {
                        Exception exception = task.getException();
                        Objects.requireNonNull(exception);
                        source.trySetException(exception);
                    }
                    return null;
                };
        // Same race as firstCompleted, but both continuations run on the given executor instead of
        // the main thread.
        task1.continueWith(executor, continuation);
        task2.continueWith(executor, continuation);
        return source.getTask();
    }
}
