/*
 * Keeps one shared manager that maps each ad view to a tracked flag. startSession adds the view as
 * untracked, startTracking sets it to tracked, and stopTracking removes it. Every event method
 * goes through event, which logs only when the view's flag is true, so calls must run in the order
 * session, tracking, events. The map holds its views weakly, so a view no longer referenced
 * elsewhere drops out of it without stopTracking.
 */
package android.support.v7;

import android.util.Log;
import android.view.View;

import com.iab.omid.library.madvertise.adsession.media.InteractionType;
import com.iab.omid.library.madvertise.adsession.media.PlayerState;
import com.iab.omid.library.madvertise.adsession.media.VastProperties;

import java.util.WeakHashMap;

/**
 * The measurement (Open Measurement) sessions of the ad views: one session per ad view, started
 * with the verification script and vendor, then tracked, and the events it reports. The
 * measurement SDK that would send them is not in the build, so the events of a tracked session
 * are only logged.
 */
public class AdSessionManager {

    private static final String TAG = "AdSessionManager";

    /**
     * Created lazily inside the synchronized getInstance, so threads that ask for it at the same
     * moment still share one instance.
     */
    private static AdSessionManager instance;

    /** The views with a session, and whether each one is tracked. */
    private final WeakHashMap<View, Boolean> sessions = new WeakHashMap<>();

    public static synchronized AdSessionManager getInstance() {
        if (instance == null) {
            instance = new AdSessionManager();
        }
        return instance;
    }

    /**
     * Synchronized like every method that touches the map, because WeakHashMap does no locking of
     * its own. Only the view is stored; the other arguments are not kept. Calling it again for the
     * same view resets that view to untracked.
     */
    public synchronized void startSession(View view, boolean video, String omScript, String vendorKey,
                                          String javaScriptResourceUrl, String verificationParameters,
                                          String contentUrl, boolean custom) {
        sessions.put(view, false);
    }

    /**
     * The ad's HTML with the measurement script put in front of it, and a session started for the
     * web view that shows it; the HTML alone when there is no script.
     */
    public String injectScript(View webView, String html, String omScript, String vendorKey, String contentUrl) {
        // The session starts even when no script is added, so tracking and events still apply to
        // plain HTML.
        startSession(webView, false, omScript, vendorKey, null, null, contentUrl, false);
        if (html == null || omScript == null || omScript.isEmpty()) {
            return html;
        }
        // Example: a script a() and the html <p> give <script
        // type="text/javascript">a()</script><p>.
        return "<script type=\"text/javascript\">" + omScript + "</script>" + html;
    }

    /** The session's ad view is the view itself here, so there is nothing more to register. */
    public void registerView(View view) {
    }

    public synchronized void startTracking(View view) {
        // Only a view with a session can become tracked; a call made before startSession changes
        // nothing.
        if (sessions.containsKey(view)) {
            sessions.put(view, true);
        }
    }

    /** Ends the view's session. */
    public synchronized void stopTracking(View view) {
        // After removal, events for the view are dropped until a new startSession and
        // startTracking.
        sessions.remove(view);
    }

    private synchronized void event(View view, String event) {
        // Boolean.TRUE.equals treats a view with no entry, where get returns null, the same as an
        // untracked one.
        if (Boolean.TRUE.equals(sessions.get(view))) {
            Log.d(TAG, event);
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
        // The state and the interaction type are written into the log text through their toString.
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
