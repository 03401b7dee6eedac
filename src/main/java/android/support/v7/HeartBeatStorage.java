/*
 * Keeps one send time per heartbeat key in a private preferences file, shared through a single
 * instance.
 */
package android.support.v7;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers when each heartbeat was last sent. A heartbeat is due when none was sent in the last
 * day; asking marks it sent at that time.
 */
class HeartBeatStorage {
    private static final long ONE_DAY_MS = 24L * 60 * 60 * 1000;
    private static final String GLOBAL = "fire-global";
    private static HeartBeatStorage instance;

    private final SharedPreferences preferences;

    private HeartBeatStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The file is opened with the first context given; later contexts are ignored.
     */
    static synchronized HeartBeatStorage getInstance(Context context) {
        if (instance == null) {
            instance = new HeartBeatStorage(context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE));
        }
        return instance;
    }

    synchronized boolean isSdkHeartBeatDue(String sdkName, long millis) {
        return isDue(sdkName, millis);
    }

    synchronized boolean isGlobalHeartBeatDue(long millis) {
        return isDue(GLOBAL, millis);
    }

    private boolean isDue(String key, long millis) {
        // If the last send was at t, asking at t + 86,399,999 ms gives false; at t + 86,400,000
        // the heartbeat is due and that time is stored, so asking again at once gives false. The
        // synchronized callers keep the check and the write together.
        if (preferences.contains(key) && millis - preferences.getLong(key, -1) < ONE_DAY_MS) {
            return false;
        }
        preferences.edit().putLong(key, millis).apply();
        return true;
    }
}
