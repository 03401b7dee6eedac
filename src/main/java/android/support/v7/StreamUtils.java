/*
 * Holds a helper that closes a stream when there is one and ignores failures; the class cannot be
 * instantiated.
 */
package android.support.v7;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

final class StreamUtils {
    private StreamUtils() {
    }

    /**
     * Closes the stream if there is one; a failure to close is ignored.
     */
    static void closeQuietly(@Nullable Closeable closeable) {
        // A null argument returns at once, so callers can pass a stream that was never opened.
        if (closeable == null) return;
        try {
            // Only IOException is swallowed; a RuntimeException thrown by close still reaches the
            // caller.
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
