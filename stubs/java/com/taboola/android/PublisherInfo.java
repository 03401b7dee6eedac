/* Stand-in for the Taboola SDK (com.taboola.android), a content-recommendation ad service that is not
 * rebuilt here: only the members the app calls. Nothing is ever shown. */
package com.taboola.android;

public class PublisherInfo {
    private final String publisherName;

    public PublisherInfo(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublisherName() {
        return publisherName;
    }
}
