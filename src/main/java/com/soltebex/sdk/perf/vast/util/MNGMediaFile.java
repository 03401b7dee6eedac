/*
 * Four values fixed at construction; isVpaid is the only logic and rests on the MIME type alone.
 */
package com.soltebex.sdk.perf.vast.util;

import java.io.Serializable;

/** The video file a VAST ad plays. */
public class MNGMediaFile implements Serializable {
    private final String url;
    private final String type;
    private final int width;
    private final int height;

    public MNGMediaFile(String url, String type, int width, int height) {
        this.url = url;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A VPAID creative (a script the VPAID player runs) rather than a video file. */
    public boolean isVpaid() {
        // The constant comes first so a null type gives false; e.g. "video/mp4" gives false and
        // "application/x-javascript" gives true.
        return "application/javascript".equals(type) || "application/x-javascript".equals(type);
    }
}
