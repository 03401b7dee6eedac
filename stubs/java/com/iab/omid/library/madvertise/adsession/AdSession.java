/* Stand-in for the Open Measurement SDK's AdSession (com.iab.omid.library.madvertise), which is not
 * served: only the members the bundled internals call. The session itself is adsession.a. */
package com.iab.omid.library.madvertise.adsession;

import android.view.View;

import com.iab.omid.library.madvertise.publisher.AdSessionStatePublisher;
import com.iab.omid.library.madvertise.tracking.FriendlyObstruction;

import java.util.List;

public abstract class AdSession {

    public abstract String getAdSessionId();

    public abstract View getAdView();

    public abstract List<FriendlyObstruction> getObstructions();

    public abstract boolean isActive();

    public abstract AdSessionStatePublisher getAdSessionStatePublisher();
}
