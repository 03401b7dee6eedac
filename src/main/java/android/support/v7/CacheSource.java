/*
 * Supplies a cache entry's file name, its optional cached data and an optional input stream.
 */
package android.support.v7;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

interface CacheSource {

    @NonNull String getFileName();

    @Nullable CacheData.Payload.Entry getCacheData();

    @Nullable InputStream openStream();
}
