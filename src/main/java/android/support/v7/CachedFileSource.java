/*
 * Exposes one file on disk as a cache source: openStream opens it if it exists as a regular file,
 * and getCacheData gzip-compresses its whole contents into a CacheData entry tagged with the
 * identifier. A missing file or any I/O error yields null rather than an exception, so callers get
 * either a full compressed entry or nothing.
 */
package android.support.v7;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

class CachedFileSource implements CacheSource {

    @NonNull
    private final File cacheFile;
    @NonNull
    private final String identifier;
    @NonNull
    private final String cacheKey;

    CachedFileSource(@NonNull String cacheIdentifier,
                         @NonNull String imageCacheKey,
                         @NonNull File cacheFile) {
        this.identifier = cacheIdentifier;
        this.cacheKey = imageCacheKey;
        this.cacheFile = cacheFile;
    }

    /**
     * Returns null when openStream gives null or any read or write fails; try-with-resources
     * accepts a null resource, so the explicit check inside is what stops the read.
     */
    @Nullable
    private byte[] compressBytes() {
        final int BUFFER_SIZE = 8192;

        byte[] cacheContent;
        try (final InputStream is = openStream()) {
            try (final ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                try (final GZIPOutputStream gzos = new GZIPOutputStream(os)) {
                    //noinspection ConstantConditions
                    if (is == null) {
                        return null;
                    }
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int numBytesRead;
                    // With a non-empty buffer, read returns -1 only at end of stream and otherwise
                    // at least one byte, so the > 0 test ends the loop only once the file is
                    // exhausted.
                    while ((numBytesRead = is.read(buffer)) > 0) {
                        gzos.write(buffer, 0, numBytesRead);
                    }
                    // finish writes the gzip trailer into os before toByteArray copies it; gzos is
                    // only closed after this point, so without finish the copied bytes would lack
                    // the trailer.
                    gzos.finish();
                    cacheContent = os.toByteArray();
                }
            }
        } catch (IOException e) {
            return null;
        }
        return cacheContent;
    }

    /** {@inheritDoc} */
    @NonNull
    @Override
    public String getFileName() {
        // Returns the cache key given at construction, not the name of cacheFile.
        return cacheKey;
    }

    /** {@inheritDoc} */
    @Nullable
    @Override
    public CacheData.Payload.Entry getCacheData() {
        // A null from compressBytes yields a null entry, never an empty one.
        byte[] byteArray = compressBytes();
        CacheData.Payload.Entry cacheData = null;
        if (byteArray != null) {
            CacheData.Payload.Entry.Builder cacheDataBuilder = CacheData.Payload.Entry.builder();
            cacheDataBuilder.setContents(byteArray);
            cacheDataBuilder.setIdentifier(identifier);
            cacheData = cacheDataBuilder.build();
        }
        return cacheData;
    }

    @Nullable
    @Override
    public InputStream openStream() {
        // Directories and missing paths both return null, as does a file that vanishes before it
        // is opened.
        if (cacheFile.exists() && cacheFile.isFile()) {
            try {
                return new FileInputStream(cacheFile);
            } catch (FileNotFoundException ignored) { }
        }
        return null;
    }
}
