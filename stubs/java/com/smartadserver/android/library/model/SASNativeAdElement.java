/* Stand-in for the Smart AdServer (Equativ) display SDK (com.smartadserver.android), an ad network
 * service that is not rebuilt here: only the members the app calls. Ads never fill: every load ends
 * in its "failed to load" callback, later on the main thread. */
package com.smartadserver.android.library.model;

import android.view.View;

/** A native ad (never delivered here). */
public class SASNativeAdElement {
    private ClickHandler clickHandler;

    public void setClickHandler(ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public String getTitle() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCalltoAction() {
        return null;
    }

    public ImageElement getIcon() {
        return null;
    }

    public ImageElement getCoverImage() {
        return null;
    }

    public float getRating() {
        return -1;
    }

    /** The video of the ad, if any. */
    public Object getMediaElement() {
        return null;
    }

    /**
     * Does nothing here; the SDK registers the view to count impressions and route its clicks to
     * the ad.
     */
    public void registerView(View view) {
    }

    public interface ClickHandler {
        boolean handleClick(String url, SASNativeAdElement nativeAdElement);
    }

    public static class ImageElement {
        private final String url;

        public ImageElement(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
