/*
 * Each started task adds exactly one record on its own thread; calling run directly would do the
 * same work, lock included, on the caller's thread.
 */
package android.support.v7;

import android.content.Context;

import com.soltebex.util.MNGUtils;

import org.json.JSONException;

/**
 * Background task that adds one analytics record to the stored ones, under the sync manager's
 * lock. While no sync service runs, it then syncs the store at once; once the server has set an
 * interval, the service syncs instead.
 */
public class AnalyticsSendTask extends Thread {
    private final AnalyticsSyncManager manager;
    private final AnalyticsEvent event;
    private final Context context;

    public AnalyticsSendTask(AnalyticsSyncManager manager, AnalyticsEvent event, Context context) {
        this.manager = manager;
        this.event = event;
        this.context = context;
    }

    @Override
    public void run() {
        // Holding the manager's lock across read, append and write stops two tasks from both
        // reading the old records and one overwriting the other's addition; the sync below also
        // runs under this lock.
        synchronized (manager) {
            com.soltebex.util.o preferences = new com.soltebex.util.o(context);
            org.json.a records;
            try {
                records = preferences.v().isEmpty() ? new org.json.a() : new org.json.a(preferences.v());
            } catch (JSONException e) {
                // A damaged store is replaced rather than kept growing.
                records = new org.json.a();
            }
            records.F(event.toJson());
            preferences.z(records.toString());

            // The check comes after the write, so a sync started here already includes this
            // record.
            if (!MNGUtils.isMyServiceRunning()) {
                manager.syncWithServer(context);
            }
        }
    }
}
