/*
 * One method; an implementation may supply any time source, such as System.currentTimeMillis.
 */
package android.support.v7;

/**
 * Tells the current time in milliseconds since the epoch.
 */
public interface Clock {
    long now();
}
