/*
 * Lets a caller ask, for each SDK name, which of the two heartbeats is due, as one of four kinds.
 */
package android.support.v7;

import androidx.annotation.NonNull;

/**
 * Tells which heartbeat is due for an SDK: its own, the global one, both or none.
 */
public interface HeartBeatInfoSource {
    enum HeartBeatType {
        NONE, SDK, GLOBAL, COMBINED
    }

    @NonNull
    HeartBeatType getHeartBeatType(@NonNull String sdkName);
}
