/*
 * Size, image and click-through are fixed at construction, while the two tracker lists start empty
 * and are filled through the lists their getters return.
 */
package com.soltebex.sdk.perf.vast.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A companion of a VAST ad (the image shown with or after the video): its size, image, click-through
 * URL, and the URLs to call when it is shown (trackers) and when it is clicked away (dismiss
 * trackers).
 */
public class MNGCompanionAdConfiguration implements Serializable {
    private final int width;
    private final int height;
    private final String imageUrl;
    private final String clickThroughUrl;
    /**
     * Declared ArrayList, which is Serializable, so the whole companion can be serialized; the
     * getters hand out these same lists, not copies.
     */
    private final ArrayList<String> trackers = new ArrayList<>();
    private final ArrayList<String> dismissTrackers = new ArrayList<>();

    public MNGCompanionAdConfiguration(int width, int height, String imageUrl, String clickThroughUrl) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
        this.clickThroughUrl = clickThroughUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public List<String> getTrackers() {
        return trackers;
    }

    public List<String> getDismissTrackers() {
        return dismissTrackers;
    }
}
