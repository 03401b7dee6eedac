/*
 * Keeps one pending analytics event and hands it to an AnalyticsSendTask thread once a matching
 * send report arrives. Separately, it posts stored data to a URL and may start
 * MNGAnalyticsService, depending on the number the server returns. All callers share one instance
 * from getInstance, and the read and sync methods lock on it, so getInstance must run before them.
 */
package android.support.v7;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.util.MNGUtils;
import com.soltebex.util.MNGUtilsCmp;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;

/**
 * This class is a singleton.
 */
public class AnalyticsSyncManager {
    /**
     * Set by setPendingEvent and cleared once submitPendingEvent starts a task; a newer
     * setPendingEvent replaces one still unsent.
     */
    private AnalyticsEvent pendingEvent;
    /**
     * Created on first getInstance; used as the lock by getLastRunTime, getStoredCount and
     * syncInBackground, and passed to each AnalyticsSendTask.
     */
    private static AnalyticsSyncManager instance;

    private AnalyticsSyncManager() {

    }

    private void onServiceStarted() {
    }

    private void clearState() {
        return;
    }

    public static AnalyticsSyncManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsSyncManager();
        }

        return instance;
    }

    /**
     * A null sdk or eventName leaves any existing pending event as it is; otherwise only the most
     * recent event waits.
     */
    public void setPendingEvent(String sdk, String eventName, int eventsSize) {
        if (sdk == null || eventName == null) return;

        pendingEvent = new AnalyticsEvent(sdk, eventName, eventsSize);
    }

    public void submitPendingEvent(Context context, @NonNull String sdk, @NonNull String eventName, int sentEvents, int bulkSize) {
        // Sends only on a full match, e.g. pending ("x","load",5) goes out for sentEvents 5 but
        // not 4; a mismatch keeps the event for a later call.
        if (pendingEvent != null && pendingEvent.getSdk().equals(sdk) &&
                pendingEvent.getEventName().equals(eventName) && pendingEvent.getEventsSize() == sentEvents) {

            pendingEvent.setBulkSize(bulkSize);
            AnalyticsSendTask task = new AnalyticsSendTask(instance, pendingEvent, context);
            task.start();
            // Cleared after start so the same event cannot be submitted twice.
            pendingEvent = null;
        }
    }

    public long getLastRunTime(Context context) {
        synchronized (instance) {
            return new com.soltebex.util.o(context).x();
        }
    }

    public int getStoredCount(Context context) {
        synchronized (instance) {
            String eventsCount = new com.soltebex.util.o(context).v();
            // An empty string gives 0 without parsing; a JSONException while parsing is printed
            // and also gives 0.
            if (eventsCount.isEmpty()) {
                return 0;
            } else {
                int count = 0;
                try {
                    org.json.a jsonArray = new org.json.a(eventsCount);
                    count = jsonArray.j();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return count;
            }
        }
    }


    public void syncWithServer(Context context) {
        try {
            com.soltebex.util.o preferences = new com.soltebex.util.o(context);
            String data = preferences.v();
            String syncUrl = preferences.f();

            // With no URL or no data there is nothing to send, so state is cleared and the method
            // returns.
            if (syncUrl == null || syncUrl.isEmpty() || data == null || data.isEmpty()) {
                clearState();
                return;
            }

            Dimens.UrlFormatter itemParams = null;
            syncUrl = itemParams.format(syncUrl);
            HashMap<String,String> headers = new HashMap<>();

            if (!MNGUtilsCmp.getDecodeConsentStringTCFTrack(context)) {
                headers.put("android-id", MNGUtils.getAdvertisingId(context));
            }

            com.soltebex.util.n response = com.soltebex.util.q.b(syncUrl, headers, data, "Adrequest-Rsync-Interval");
            // Only an HTTP 200 reply continues; any other status or exception falls through to the
            // final clearState.
            if (response.c() == HttpURLConnection.HTTP_OK) {
                preferences.z("");
                String responseRunTime = response.a();
                // A non-numeric value throws NumberFormatException, which the outer catch turns
                // into clearState.
                long timeSeconds = Long.parseLong(responseRunTime);
                // Read before g(timeSeconds) runs, so the check below sees the earlier value.
                long lastRun = preferences.x();
                preferences.g(timeSeconds);

                if (timeSeconds <= 0 ) {
                    return;
                }

                // Not restarted while running unless lastRun is -1; with -1 it is started even if
                // running.
                if (MNGUtils.isMyServiceRunning() && lastRun != -1 ) {
                    return;
                }

                try {
                    context.startService(new Intent(context, MNGAnalyticsService.class));
                    onServiceStarted();
                } catch (IllegalStateException e) {
                    MNGAnalyticsService.resetState();
                    clearState();
                }

                return;
            }

        } catch (Exception e) {
        }

        clearState();
    }

    public void syncInBackground(final Context context) {
       new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock keeps this sync from overlapping the read methods or another background
                // sync.
                synchronized (instance) {
                    syncWithServer(context);
                }
            }
        }).start();
    }
}
