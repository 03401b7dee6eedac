package android.support.v7;

/**
 * Metadata part of a TimedRecord.
 */
public class Meta {
}
