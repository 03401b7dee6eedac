/* Stand-in for the Taboola SDK (com.taboola.android), a content-recommendation ad service that is not
 * rebuilt here: only the members the app calls. Nothing is ever shown. */
package com.taboola.android;

public class Taboola {
    private static PublisherInfo publisherInfo;

    private Taboola() {
    }

    public static void init(PublisherInfo info) {
        // This stub only keeps the info in a static field, whereas the SDK's init sets the SDK up
        // for that publisher.
        publisherInfo = info;
    }
}
