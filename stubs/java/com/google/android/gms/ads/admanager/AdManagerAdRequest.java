/* Stand-in for Google Mobile Ads (play-services-ads, com.google.android.gms.ads), an ad network
 * service that is not rebuilt here: only the members the app calls, in the mix of the legacy and the
 * newer API that the app uses. Ads never fill: every load ends in a "No fill" error (code 3). */
package com.google.android.gms.ads.admanager;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class AdManagerAdRequest extends AdRequest {
    private final String contentUrl;
    private final Set<String> keywords;
    private final Map<String, String> customTargeting;
    private final Location location;

    private AdManagerAdRequest(Builder b) {
        super(b.networkExtras);
        contentUrl = b.contentUrl;
        keywords = b.keywords;
        customTargeting = b.customTargeting;
        location = b.location;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public Bundle getCustomTargeting() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : customTargeting.entrySet()) bundle.putString(e.getKey(), e.getValue());
        return bundle;
    }

    public Location getLocation() {
        return location;
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private final Set<String> keywords = new LinkedHashSet<>();
        private final Map<String, String> customTargeting = new HashMap<>();
        private String contentUrl;
        private Location location;

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
