/*
 * Holds a timestamped record with its payload, source pair and metadata in final fields, exposed
 * through the Timed accessors. isBefore compares strictly, so a record stamped at 1000 is not
 * before a threshold of 1000.
 */
package android.support.v7;

public class TimedRecord implements Timed {
    public final long timestamp;
    public final Payload payload;
    public final IntPair source;
    public final Meta meta;

    public TimedRecord(long timestamp, Payload payload, IntPair source, Meta meta, int schemaId, int objectId) {
        this.timestamp = timestamp;
        this.payload = payload;
        this.source = source;
        this.meta = meta;
    }

    @Override
    public Meta getMeta() {
        return this.meta;
    }

    @Override
    public IntPair getSource() {
        return this.source;
    }

    public Payload getPayload() {
        return this.payload;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isBefore(long threshold) {
        return this.timestamp < threshold;
    }
}
