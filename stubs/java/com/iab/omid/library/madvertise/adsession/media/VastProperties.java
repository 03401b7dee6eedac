/* Stand-in for the Open Measurement SDK's media types (com.iab.omid.library.madvertise), which are
 * not served: the properties of a loaded video that a measurement session reports. */
package com.iab.omid.library.madvertise.adsession.media;

public final class VastProperties {
    private final boolean skippable;
    private final int skipOffset;
    private final boolean autoPlay;

    public VastProperties(boolean skippable, int skipOffset, boolean autoPlay) {
        this.skippable = skippable;
        this.skipOffset = skipOffset;
        this.autoPlay = autoPlay;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public int getSkipOffset() {
        return skipOffset;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }
}
