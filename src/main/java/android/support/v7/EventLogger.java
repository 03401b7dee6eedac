/*
 * Defines a logging contract for named events with optional parameters.
 */
package android.support.v7;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Logs a named analytics event with its parameters.
 */
public interface EventLogger {
    void logEvent(@NonNull String event, @Nullable Bundle params);
}
