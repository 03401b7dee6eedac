/*
 * Supplies wall-clock milliseconds from System.currentTimeMillis as a TimeSource, through a lazily
 * created shared instance; the private constructor stops callers from making their own.
 */
package android.support.v7;

public class SystemTimeSource implements TimeSource {
    private static SystemTimeSource INSTANCE = null;

    private SystemTimeSource() {
    }

    public static SystemTimeSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SystemTimeSource();
        }
        return INSTANCE;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
