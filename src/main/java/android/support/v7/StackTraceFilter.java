/*
 * Maps a stack trace array to a replacement array.
 */
package android.support.v7;

public interface StackTraceFilter {

    StackTraceElement[] transform(StackTraceElement[] stackTrace);

}
