/*
 * Supplies a Task yielding a Payload, and Timed settings.
 */
package android.support.v7;

import com.google.android.gms.tasks.Task;

public interface TaskProvider {

    Task<Payload> getFetchTask();
    Timed getSettings();
}
