/* Stand-in for the Open Measurement SDK's session (com.iab.omid.library.madvertise), which is not
 * served: only the members the bundled internals call, plus the way in and out of the registry. It
 * holds its ad view weakly, its obstructions and its state publisher; e() and f() are the names the
 * tracking internals use for getAdView() and isActive(). */
package com.iab.omid.library.madvertise.adsession;

import android.view.View;

import com.iab.omid.library.madvertise.publisher.AdSessionStatePublisher;
import com.iab.omid.library.madvertise.tracking.AdSessionRegistry;
import com.iab.omid.library.madvertise.tracking.FriendlyObstruction;

import java.util.List;
import java.util.UUID;

public class a extends AdSession {

    private final String adSessionId = UUID.randomUUID().toString();
    private final com.iab.omid.library.madvertise.e.a adView;
    private final List<FriendlyObstruction> obstructions;
    private final AdSessionStatePublisher publisher;
    private boolean started;
    private boolean finished;

    public a(View adView, List<FriendlyObstruction> obstructions, AdSessionStatePublisher publisher) {
        this.adView = new com.iab.omid.library.madvertise.e.a(adView);
        this.obstructions = obstructions;
        this.publisher = publisher;
        AdSessionRegistry.getInstance().add(this);
    }

    public void start() {
        if (!started && !finished) {
            started = true;
            AdSessionRegistry.getInstance().start(this);
        }
    }

    public void finish() {
        if (!finished) {
            finished = true;
            AdSessionRegistry.getInstance().remove(this);
        }
    }

    @Override
    public String getAdSessionId() {
        return adSessionId;
    }

    @Override
    public View getAdView() {
        return adView.get();
    }

    @Override
    public List<FriendlyObstruction> getObstructions() {
        return obstructions;
    }

    @Override
    public boolean isActive() {
        return started && !finished;
    }

    @Override
    public AdSessionStatePublisher getAdSessionStatePublisher() {
        return publisher;
    }

    public View e() {
        return getAdView();
    }

    public boolean f() {
        return isActive();
    }
}
