/*
 * Receives a result Bundle, which may be null, for a request key declared non-null.
 */
package android.support.v7;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResultCallback {
    void onResult(@NonNull String requestKey, @Nullable Bundle result);
}
