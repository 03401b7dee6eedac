/* Stand-in for the Open Measurement SDK's session registry (com.iab.omid.library.madvertise), which
 * is not served: only the members the bundled internals call. A session is kept from its creation
 * until it finishes, and counts as started once it has started. */
package com.iab.omid.library.madvertise.tracking;

import com.iab.omid.library.madvertise.adsession.a;

import java.util.ArrayList;
import java.util.Collection;

public class AdSessionRegistry {

    private static final AdSessionRegistry instance = new AdSessionRegistry();

    private final ArrayList<a> adSessions = new ArrayList<a>();
    private final ArrayList<a> startedAdSessions = new ArrayList<a>();

    public static AdSessionRegistry getInstance() {
        return instance;
    }

    public void add(a adSession) {
        adSessions.add(adSession);
    }

    public void start(a adSession) {
        startedAdSessions.add(adSession);
    }

    public void remove(a adSession) {
        adSessions.remove(adSession);
        startedAdSessions.remove(adSession);
    }

    // Copies, so a session may finish while the caller iterates.
    public Collection<a> getAdSessions() {
        return new ArrayList<a>(adSessions);
    }

    public Collection<a> getStartedAdSessions() {
        return new ArrayList<a>(startedAdSessions);
    }
}
