/*
 * Copies cache sources into gzip-compressed files named after each source inside a cache
 * directory. writeAll opens each source in turn, passes a non-null stream to writeGzip, which
 * compresses it in 8 KB chunks, and closes the source stream afterwards.
 */
package android.support.v7;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

class GzipCacheWriter {

    private static void writeGzip(@Nullable InputStream stream, @NonNull File file) throws IOException {
        if(stream == null) return;
        byte[] buffer = new byte[8192];
        GZIPOutputStream gzip = null;

        try {
            gzip = new GZIPOutputStream(new FileOutputStream(file));
            int length;
            // Copying stops once read returns 0 or -1; finish then writes the gzip trailer before
            // the stream is closed.
            while ((length = stream.read(buffer)) > 0) {
                gzip.write(buffer, 0, length);
            }
            gzip.finish();
        } finally {
            StreamUtils.closeQuietly(gzip);
        }
    }

    static void writeAll(File cacheDir, List<CacheSource> sources) {
        for (CacheSource source : sources) {
            InputStream stream = null;
            // An IOException from one source is swallowed, so the loop goes on with the remaining
            // sources.
            try {
                stream = source.openStream();
                if(stream != null) {
                    writeGzip(stream, new File(cacheDir, source.getFileName()));
                }
            } catch (IOException ignore) {
            } finally {
                StreamUtils.closeQuietly(stream);
            }
        }
    }

}
