/* Stand-in for the Smart AdServer (Equativ) display SDK (com.smartadserver.android), an ad network
 * service that is not rebuilt here: only the members the app calls. Ads never fill: every load ends
 * in its "failed to load" callback, later on the main thread. */
package com.smartadserver.android.library.util;

import android.content.Context;

import com.smartadserver.android.coresdk.util.SCSConfiguration;

public class SASConfiguration {
    private static final SASConfiguration INSTANCE = new SASConfiguration();

    private boolean configured;
    private boolean loggingEnabled;

    public static SASConfiguration getSharedInstance() {
        return INSTANCE;
    }

    public boolean isConfigured() {
        return configured;
    }

    /**
     * Only flags configured; siteId is ignored and no ConfigurationException is thrown.
     */
    public void configure(Context context, int siteId) throws SCSConfiguration.ConfigurationException {
        configured = true;
    }

    public void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }
}
