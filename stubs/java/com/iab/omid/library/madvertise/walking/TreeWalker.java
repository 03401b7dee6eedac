/* Stand-in for the Open Measurement SDK's tree walker (com.iab.omid.library.madvertise), which is not
 * served: only the members the bundled internals call. While started it walks, on the main thread
 * every 200 ms, the view trees that hold started ad sessions. Tracked sessions get the tree through
 * publishStart (skipped while it is unchanged), the others their not-visible reason through
 * publishFinish. */
package com.iab.omid.library.madvertise.walking;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.iab.omid.library.madvertise.adsession.AdSession;
import com.iab.omid.library.madvertise.tracking.AdSessionRegistry;
import com.iab.omid.library.madvertise.tracking.FriendlyObstruction;
import com.iab.omid.library.madvertise.utils.ViewUtils;
import com.iab.omid.library.madvertise.walking.task.TaskExecutor;

import org.json.a;
import org.json.b;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class TreeWalker {

    private static final long WALK_INTERVAL_MS = 200;
    private static final TreeWalker instance = new TreeWalker();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewWalker viewWalker = new ViewWalker();
    private final SessionWalker sessionWalker = new SessionWalker(new TaskExecutor());
    private boolean walking;

    private final Runnable walkTick = new Runnable() {
        @Override
        public void run() {
            walk();
            handler.postDelayed(this, WALK_INTERVAL_MS);
        }
    };

    public static TreeWalker getInstance() {
        return instance;
    }

    // Starts walking, unless already walking. The first state after a start is always published.
    public void a() {
        if (!walking) {
            walking = true;
            sessionWalker.startWalk();
            handler.post(walkTick);
        }
    }

    public void b() {
        walking = false;
        handler.removeCallbacks(walkTick);
    }

    // The app went to the background: one last walk tells the sessions, then walking stops.
    public void c() {
        if (walking) {
            b();
            walk();
        }
    }

    private void walk() {
        long timestamp = System.currentTimeMillis();
        viewWalker.walkAdSessions();

        HashSet<String> trackedIds = viewWalker.getTrackedSessionIds();
        if (!trackedIds.isEmpty()) {
            a roots = new a();
            for (View root : rootViews(trackedIds)) {
                b rootState = walkView(root);
                if (rootState != null) {
                    roots.F(rootState);
                }
            }
            sessionWalker.scheduleSessionStart(new b().E("rootViews", roots), trackedIds, timestamp);
        }

        for (String sessionId : viewWalker.getUntrackedSessionIds()) {
            View view = viewWalker.getViewForSession(sessionId);
            b state = view != null ? viewState(view) : new b();
            state.E("notVisibleReason", viewWalker.getUntrackedReason(sessionId));
            HashSet<String> sessionIds = new HashSet<String>();
            sessionIds.add(sessionId);
            sessionWalker.scheduleSessionFinish(state, sessionIds, timestamp);
        }

        viewWalker.reset();
    }

    private LinkedHashSet<View> rootViews(HashSet<String> trackedIds) {
        LinkedHashSet<View> roots = new LinkedHashSet<View>();
        for (AdSession adSession : AdSessionRegistry.getInstance().getStartedAdSessions()) {
            View adView = adSession.getAdView();
            if (adView != null && trackedIds.contains(adSession.getAdSessionId())) {
                roots.add(adView.getRootView());
            }
        }
        return roots;
    }

    // Views come in drawing order, so the views met after an ad view lie on top of it. Returns null
    // for a view that is hidden or lies under the ad views.
    private b walkView(View view) {
        if (ViewUtils.getNotVisibleReason(view) != null) {
            return null;
        }
        String sessionId = viewWalker.popSessionId(view);
        ViewWalker.ViewSession friendly = viewWalker.popViewSession(view);
        ViewRole role = viewWalker.getViewRole(view);
        if (sessionId == null && friendly == null && role == ViewRole.UNDERLYING_VIEW) {
            return null;
        }

        b state = viewState(view);
        if (sessionId != null) {
            state.E("adSessionId", sessionId);
            viewWalker.setObstructed();
        } else if (friendly != null) {
            FriendlyObstruction obstruction = friendly.getViewRef();
            a sessionIds = new a();
            for (String id : friendly.getSessionIds()) {
                sessionIds.F(id);
            }
            state.E("friendlyObstructionFor", sessionIds)
                    .E("friendlyObstructionClass", obstruction.getClassName())
                    .E("friendlyObstructionPurpose", obstruction.getPurpose())
                    .E("friendlyObstructionReason", obstruction.getDetailReason());
        } else if (role == ViewRole.PARENT_VIEW && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            a children = new a();
            for (int i = 0; i < group.getChildCount(); i++) {
                b child = walkView(group.getChildAt(i));
                if (child != null) {
                    children.F(child);
                }
            }
            state.E("childViews", children);
        }
        return state;
    }

    private b viewState(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new b().C("x", location[0]).C("y", location[1])
                .C("width", view.getWidth()).C("height", view.getHeight());
    }
}
