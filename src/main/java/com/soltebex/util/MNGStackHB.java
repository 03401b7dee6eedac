/*
 * Times one header-bidding step. onStart stores the timeout and a wall-clock start, onEnd stores
 * the end code and the elapsed milliseconds, and getJson packs all five values for the stats.
 */
package com.soltebex.util;

/**
 * Timing of one header-bidding step (a bidder, or the ad server), for the SDK's stats: name,
 * timeout, start time, then the end code ("1" loaded, "2" failed, "3" timed out, "7" SDK absent)
 * and the duration.
 */
public class MNGStackHB {
    private final String name;
    private String timeout;
    private long startTime;
    private String endCode;
    /**
     * Stays -1 until onEnd runs, so a step that never ended reports a duration of -1.
     */
    private long duration = -1;

    public MNGStackHB(String name) {
        this.name = name;
    }

    public void onStart(String timeout) {
        this.timeout = timeout;
        this.startTime = System.currentTimeMillis();
    }

    public void onEnd(String endCode) {
        this.endCode = endCode;
        // Measured from the start that onStart stored, so onStart must run first.
        this.duration = System.currentTimeMillis() - startTime;
    }

    public org.json.b getJson() {
        org.json.b json = new org.json.b();
        json.E("name", name);
        // A null timeout or end code leaves that key out, because putting null removes the
        // mapping.
        json.E("timeout", timeout);
        json.D("start", startTime);
        json.E("end", endCode);
        json.D("duration", duration);
        return json;
    }
}
