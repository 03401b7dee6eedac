/* Stand-in for the Open Measurement SDK's session registry (com.iab.omid.library.madvertise) under
 * the obfuscated name the tracking internals use, which is not served: it hands out the sessions
 * of tracking.AdSessionRegistry. */
package com.iab.omid.library.madvertise.b;

import com.iab.omid.library.madvertise.tracking.AdSessionRegistry;

import java.util.Collection;

public class a {

    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    public Collection<com.iab.omid.library.madvertise.adsession.a> b() {
        return AdSessionRegistry.getInstance().getAdSessions();
    }

    public Collection<com.iab.omid.library.madvertise.adsession.a> c() {
        return AdSessionRegistry.getInstance().getStartedAdSessions();
    }
}
