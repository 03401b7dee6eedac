/*
 * Clock that reports current wall-clock time in milliseconds since the epoch.
 */
package android.support.v7;

public class SystemClock implements Clock {
    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
