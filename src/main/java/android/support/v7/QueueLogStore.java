/*
 * Keeps a size-capped text log in one file. Each write reads the whole file, drops the oldest
 * lines until the new one fits, and rewrites the file. Reads return the raw bytes or their UTF-8
 * text, and both are null when there is no file or it cannot be read. Writing, reading and
 * deletion are synchronized on the store.
 */
package android.support.v7;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A log file of lines "time message", kept to at most maxBytes: when a new line would pass the
 * limit, the oldest lines are dropped first. A message is cut to a quarter of the limit so that
 * one line cannot push out the whole log.
 */
class QueueLogStore implements LogStore {
    private final File file;
    private final int maxBytes;

    QueueLogStore(File file, int maxBytes) {
        this.file = file;
        this.maxBytes = maxBytes;
    }

    @Override
    public synchronized void writeToLog(long epochMs, String logMessage) {
        // Line breaks become spaces so that each message stays on one line, which the line-by-line
        // trimming below relies on.
        String message = logMessage.replace('\r', ' ').replace('\n', ' ');
        // With maxBytes 1000, a 600-character message is cut to its first 250 characters.
        if (message.length() > maxBytes / 4) {
            message = message.substring(0, maxBytes / 4);
        }
        byte[] line = (epochMs + " " + message + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] old = getLogAsBytes();
        if (old == null) {
            old = new byte[0];
        }
        // Drops whole lines from the start until the new line fits.
        int start = 0;
        // Example: with maxBytes 1000, a 950-byte old log and an 80-byte line give 1030, so the
        // first line is skipped, then further lines until the rest plus 80 is at most 1000. A line
        // longer than maxBytes empties the old log and is still written whole.
        while (old.length - start + line.length > maxBytes && start < old.length) {
            while (start < old.length && old[start] != '\n') start++;
            // Steps past the newline, or one past the end when the last line has none; the
            // Math.min below brings that back into range.
            start++;
        }
        start = Math.min(start, old.length);
        // FileOutputStream truncates the file, so the kept tail and the new line are written over
        // its old content.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(old, start, old.length - start);
            out.write(line);
        } catch (IOException e) {
            Logger.getInstance().error("Could not write to the log file " + file, e);
        }
    }

    @Nullable
    @Override
    public synchronized byte[] getLogAsBytes() {
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger.getInstance().error("Could not read the log file " + file, e);
            return null;
        }
    }

    @Nullable
    @Override
    public String getLogAsString() {
        byte[] bytes = getLogAsBytes();
        // Decodes as UTF-8, the same encoding the writes use.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The file is closed after every write, so nothing stays open. */
    @Override
    public void closeLogFile() {
    }

    @Override
    public synchronized void deleteLogFile() {
        file.delete();
    }
}
