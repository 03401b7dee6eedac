package android.support.v7;

/**
 * Data part of a TimedRecord, handed out by a TaskProvider's fetch task.
 */
public class Payload {
}
