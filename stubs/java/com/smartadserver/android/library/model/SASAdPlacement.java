/* Stand-in for the Smart AdServer (Equativ) display SDK (com.smartadserver.android), an ad network
 * service that is not rebuilt here: only the members the app calls. Ads never fill: every load ends
 * in its "failed to load" callback, later on the main thread. */
package com.smartadserver.android.library.model;

import java.net.URL;

public class SASAdPlacement {
    private final long siteId;
    private final String pageId;
    private final long formatId;
    private final String keywordTargeting;
    private URL contentUrl;

    public SASAdPlacement(long siteId, String pageId, long formatId, String keywordTargeting) {
        this.siteId = siteId;
        this.pageId = pageId;
        this.formatId = formatId;
        this.keywordTargeting = keywordTargeting;
    }

    public void setContentUrl(URL contentUrl) {
        this.contentUrl = contentUrl;
    }

    public URL getContentUrl() {
        return contentUrl;
    }
}
