package android.support.v7;

import android.view.View;

import com.iab.omid.library.madvertise.adsession.media.InteractionType;
import com.iab.omid.library.madvertise.adsession.media.PlayerState;
import com.iab.omid.library.madvertise.adsession.media.VastProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * The measurement (Open Measurement) sessions of the ad views: one session per ad view, started
 * with the verification script and vendor, then the view's tracking state and the events it
 * reports, in order. The measurement SDK that would send them is not in the build, so a session
 * only records them.
 */
public class AdSessionManager {

    private static AdSessionManager instance;

    private final WeakHashMap<View, Session> sessions = new WeakHashMap<>();

    /** One ad view's session: its verification data, whether it is tracked, and its events. */
    public static class Session {
        public final String vendorKey;
        public final String javaScriptResourceUrl;
        public final boolean video;
        public boolean registered;
        public boolean tracking;
        public final List<String> events = new ArrayList<>();

        Session(String vendorKey, String javaScriptResourceUrl, boolean video) {
            this.vendorKey = vendorKey;
            this.javaScriptResourceUrl = javaScriptResourceUrl;
            this.video = video;
        }
    }

    public static synchronized AdSessionManager getInstance() {
        if (instance == null) {
            instance = new AdSessionManager();
        }
        return instance;
    }

    /** The view's session, or null when none was started for it or it was stopped. */
    public synchronized Session getSession(View view) {
        return sessions.get(view);
    }

    public synchronized void startSession(View view, boolean video, String omScript, String vendorKey,
                                          String javaScriptResourceUrl, String verificationParameters,
                                          String contentUrl, boolean custom) {
        sessions.put(view, new Session(vendorKey, javaScriptResourceUrl, video));
    }

    /**
     * The ad's HTML with the measurement script put in front of it, and a session started for the
     * web view that shows it; the HTML alone when there is no script.
     */
    public String injectScript(View webView, String html, String omScript, String vendorKey, String contentUrl) {
        startSession(webView, false, omScript, vendorKey, null, null, contentUrl, false);
        if (html == null || omScript == null || omScript.isEmpty()) {
            return html;
        }
        return "<script type=\"text/javascript\">" + omScript + "</script>" + html;
    }

    public synchronized void registerView(View view) {
        Session session = sessions.get(view);
        if (session != null) {
            session.registered = true;
        }
    }

    public synchronized void startTracking(View view) {
        Session session = sessions.get(view);
        if (session != null) {
            session.tracking = true;
        }
    }

    /** Ends the view's session. */
    public synchronized void stopTracking(View view) {
        sessions.remove(view);
    }

    private synchronized void event(View view, String event) {
        Session session = sessions.get(view);
        if (session != null && session.tracking) {
            session.events.add(event);
        }
    }

    public void onShown(View view) {
        event(view, "impression");
    }

    public void onLoaded(View view, VastProperties properties) {
        event(view, "loaded");
    }

    public void onPlayStarted(View view, int duration, float volume) {
        event(view, "start");
    }

    public void onPlayerStateChanged(View view, PlayerState state) {
        event(view, "playerState " + state);
    }

    public void onFirstQuartile(View view) {
        event(view, "firstQuartile");
    }

    public void onMidpoint(View view) {
        event(view, "midpoint");
    }

    public void onThirdQuartile(View view) {
        event(view, "thirdQuartile");
    }

    public void onCompleted(View view) {
        event(view, "complete");
    }

    public void onPaused(View view) {
        event(view, "pause");
    }

    public void onResumed(View view) {
        event(view, "resume");
    }

    public void onBufferStart(View view) {
        event(view, "bufferStart");
    }

    public void onBufferEnd(View view) {
        event(view, "bufferFinish");
    }

    public void onVolumeChanged(View view, float volume) {
        event(view, "volumeChange");
    }

    public void onInteraction(View view, InteractionType type) {
        event(view, "adUserInteraction " + type);
    }
}
