package android.support.v7;

import androidx.annotation.NonNull;

/**
 * Supplies the Firebase Performance trace that callers record against.
 */
public interface TraceProvider {
    @NonNull
    com.google.firebase.perf.c getTrace();
}
