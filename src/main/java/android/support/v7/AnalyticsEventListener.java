/*
 * Callback for reporting a named event with a non-null Bundle of parameters.
 */
package android.support.v7;

import android.os.Bundle;

import androidx.annotation.NonNull;

public interface AnalyticsEventListener {
    void onEvent(@NonNull String event, @NonNull Bundle params);
}
