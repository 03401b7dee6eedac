/*
 * A plain mutable holder of targeting values for one request; every field starts as null or 0, and
 * nothing here checks or parses the keyword string.
 */
package com.soltebex.util;

import android.location.Location;

/**
 * Targeting of one ad request: keywords ("key=value" pairs separated by ';'), location, the URL of
 * the content the ad sits next to, and where a native ad puts its AdChoices mark.
 */
public class MNGPreference {
    private String keyword;
    /**
     * Keeps the caller's Location object itself, not a copy.
     */
    private Location location;
    private String contentUrl;
    /**
     * 0 until set; the class places no limit on the position values allowed.
     */
    private int adChoicePosition;

    public MNGPreference() {
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public int getAdChoicePosition() {
        return adChoicePosition;
    }

    public void setAdChoicePosition(int adChoicePosition) {
        this.adChoicePosition = adChoicePosition;
    }
}
