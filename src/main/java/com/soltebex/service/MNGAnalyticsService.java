/*
 * An Android Service running a main-thread handler loop: each start cancels any pending sync and
 * schedules a new one, and each sync schedules the next. The loop ends when the stored interval is
 * zero or less. A static volatile flag tells callers on any thread whether the service is running.
 */
package com.soltebex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.AnalyticsSyncManager;

import com.soltebex.util.o;

/**
 * Service of the ad SDK that syncs the stored analytics records with the server every interval
 * the server asked for (seconds, stored by the last sync). It stops once no interval is stored.
 */
public class MNGAnalyticsService extends Service {
    /**
     * Set on every start command and cleared on destroy or by resetState.
     */
    private static volatile boolean running;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            AnalyticsSyncManager.getInstance().syncInBackground(MNGAnalyticsService.this);
            scheduleNext();
        }
    };

    public static boolean isRunning() {
        return running;
    }

    /** Forgets the running state, e.g. when the service could not be started. */
    public static void resetState() {
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;
        // Removing first keeps repeated start commands from stacking several pending syncs.
        handler.removeCallbacks(syncTask);
        scheduleNext();
        // Asks the system not to recreate the service if its process is killed.
        return START_NOT_STICKY;
    }

    /**
     * The interval is read again before each wait, so a new one from the server applies. It is
     * read from the store directly: the manager's lock may be held by a sync in progress.
     */
    private void scheduleNext() {
        long intervalSeconds = new o(this).x();
        if (intervalSeconds <= 0) {
            stopSelf();
            return;
        }
        // An interval of 300 waits 300000 ms; the multiplication is done in long, so large
        // intervals do not overflow.
        handler.postDelayed(syncTask, intervalSeconds * 1000);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(syncTask);
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
