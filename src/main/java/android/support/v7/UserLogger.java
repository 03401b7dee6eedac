/*
 * Keeps a per-user log behind a null object: until a user id is set, every call goes to a shared
 * no-op store that ignores writes and returns null. setUserId closes the current store and, for a
 * non-null id, opens a QueueLogStore on that user's "userlog" file, capped at 65536 bytes. write,
 * getBytes, getText and close all forward to whichever store is current.
 */
package android.support.v7;

import androidx.annotation.Nullable;

import java.io.File;

public class UserLogger {

    private static final NoOpLogWriter NO_OP = new NoOpLogWriter();

    private final FileStore storage;

    private LogStore logger;

    /**
     * Each user gets a separate file from FileStore, keyed by the user id and the name "userlog".
     */
    private File logFile(String userId) {
        return storage.getFile(userId, "userlog");
    }

    public UserLogger(final FileStore storage) {
        this.storage = storage;
        this.logger = NO_OP;
    }

    public UserLogger(final FileStore storage, @Nullable final String userId) {
        this(storage);
        setUserId(userId);
    }

    /**
     * Deletes the current user's log file; with no user set this does nothing.
     */
    public void close() {
        logger.deleteLogFile();
    }

    public byte[] getBytes() {
        return logger.getLogAsBytes();
    }

    @Nullable
    public String getText() {
        return logger.getLogAsString();
    }

    /**
     * Declared final because the constructor calls it. The old store is closed before being
     * replaced, and a null id leaves logging off, so later writes are dropped.
     */
    public final void setUserId(@Nullable String userId) {
        logger.closeLogFile();
        logger = NO_OP;
        if (userId == null) {
            return;
        }
        setLogFile(logFile(userId), 65536);
    }

    void setLogFile(File logFile, int maxBytes) {
        this.logger = new QueueLogStore(logFile, maxBytes);
    }

    public void write(long epochMs, String text) {
        logger.writeToLog(epochMs, text);
    }

    private static final class NoOpLogWriter implements LogStore {
        @Override
        public void writeToLog(long epochMs, String logMessage) {
            // no-op
        }

        @Nullable
        @Override
        public byte[] getLogAsBytes() {
            return null;
        }

        @Nullable
        @Override
        public String getLogAsString() {
            return null;
        }

        @Override
        public void closeLogFile() {
            // no-op
        }

        @Override
        public void deleteLogFile() {
            // no-op
        }
    }

}
