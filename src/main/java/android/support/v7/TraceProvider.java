/*
 * Lets callers obtain a non-null FirebasePerformance instance for performance tracing.
 */
package android.support.v7;

import androidx.annotation.NonNull;

import com.google.firebase.perf.FirebasePerformance;

public interface TraceProvider {
    @NonNull
    FirebasePerformance getTrace();
}
