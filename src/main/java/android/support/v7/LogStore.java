/*
 * Declares timestamped writes, reads that may return null, and the closing and deleting of the log
 * file.
 */
package android.support.v7;

import androidx.annotation.Nullable;

/**
 * Where UserLogger keeps a user's log lines.
 */
interface LogStore {
    void writeToLog(long epochMs, String logMessage);

    @Nullable
    byte[] getLogAsBytes();

    @Nullable
    String getLogAsString();

    void closeLogFile();

    void deleteLogFile();
}
