/*
 * Routes debug messages and errors to android.util.Log under one fixed tag through a shared
 * instance.
 */
package android.support.v7;

import android.util.Log;

/**
 * The one log of the crash-reporting helpers: debug lines and errors, all under one tag.
 */
public class Logger {
    private static final Logger INSTANCE = new Logger("FirebaseCrashlytics");

    private final String tag;

    /**
     * Package-private, so code outside the package goes through getInstance.
     */
    Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d(tag, message);
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
