/*
 * The sdk, event name and count are fixed at construction; only the bulk size can change, and
 * toJson writes whatever value it holds at the moment of the call.
 */
package android.support.v7;

/**
 * One analytics record of the ad SDK: how many events of one kind an SDK sent (eventsSize), and
 * in bulks of what size.
 */
public class AnalyticsEvent {
    private final String sdk;
    private final String eventName;
    private final int eventsSize;
    /**
     * Stays 0 unless setBulkSize is called before toJson.
     */
    private int bulkSize;

    public AnalyticsEvent(String sdk, String eventName, int eventsSize) {
        this.sdk = sdk;
        this.eventName = eventName;
        this.eventsSize = eventsSize;
    }

    public String getSdk() {
        return sdk;
    }

    public String getEventName() {
        return eventName;
    }

    public int getEventsSize() {
        return eventsSize;
    }

    public void setBulkSize(int bulkSize) {
        this.bulkSize = bulkSize;
    }

    /** The record as stored until the next sync. */
    public org.json.b toJson() {
        org.json.b json = new org.json.b();
        json.E("sdk", sdk);
        json.E("event", eventName);
        json.C("size", eventsSize);
        json.C("bulk", bulkSize);
        return json;
    }
}
