/*
 * Drives viewability from a single Runnable that reposts itself on a main-thread handler, so every
 * check runs on the UI thread. The Runnable has two phases: before the first viewable check it
 * only waits, and afterwards it counts time until the tracker's timeout, then reports once and
 * stops reposting. startViewabilityTracking begins or restarts the loop and destroy ends it.
 */
package com.soltebex.sdk.perf.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.viewability.MAdvertiseViewability;

/**
 * Base of the ad views that show an ad-server response. Once tracking starts it checks, every
 * CHECK_INTERVAL ms, whether enough of the view is on screen (the response's viewability percent,
 * 50 when it gives none). The first time it is, the callback is told and gets a tracker whose
 * timeout (seconds) it sets; the seconds the ad then stays viewable are counted, and when the
 * timeout has passed they are reported with MNGRequestAdResponse.trackViewability.
 */
public class AdContainer extends RelativeLayout {

    public interface ViewabilityCallback {
        void onViewable(MAdvertiseViewability.Tracker tracker);
    }

    private static final int CHECK_INTERVAL = 500;

    private final MNGRequestAdResponse response;
    private final ViewabilityCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first viewable check; once set, it switches the Runnable from waiting to
     * counting.
     */
    private MAdvertiseViewability.Tracker tracker;
    private long visibleMs;
    private long trackedMs;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            boolean viewable = isViewable();
            if (tracker == null) {
                if (viewable) {
                    tracker = new MAdvertiseViewability.Tracker();
                    if (callback != null) callback.onViewable(tracker);
                }
            } else {
                // Each tick adds one interval to the total and, if viewable, to the visible time;
                // e.g. with a timeout of 2 the fourth tick reaches 2000 ms, and 3 viewable ticks
                // report 1.5 seconds.
                trackedMs += CHECK_INTERVAL;
                if (viewable) visibleMs += CHECK_INTERVAL;
                if (trackedMs >= tracker.getTimeout() * 1000L) {
                    response.trackViewability(visibleMs / 1000f, tracker.getTimeout());
                    // Returning without reposting ends the loop after the one report.
                    return;
                }
            }
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public AdContainer(Context context, MNGRequestAdResponse response, ViewabilityCallback callback) {
        super(context);
        this.response = response;
        this.callback = callback;
    }

    private boolean isViewable() {
        Rect visible = new Rect();
        // A hidden, zero-sized or fully off-screen view is never viewable, whatever the threshold.
        if (!isShown() || getWidth() == 0 || getHeight() == 0 || !getGlobalVisibleRect(visible)) {
            return false;
        }
        int percent = 50;
        MAdvertiseViewability.MAdvertiseViewabilitySettings settings = response != null ? response.getViewabilitySettings() : null;
        if (settings != null && settings.getPercent() != null) {
            try {
                // A percent that is not a number leaves the 50 default in place.
                percent = Integer.parseInt(settings.getPercent());
            } catch (NumberFormatException ignored) {
            }
        }
        // Compares areas by cross-multiplying in long, with no division: a 300 by 250 view with
        // 300 by 130 on screen gives 3,900,000 against 3,750,000 at 50 percent, so it counts.
        return visible.width() * visible.height() * 100L >= (long) getWidth() * getHeight() * percent;
    }

    public void startViewabilityTracking() {
        // Removing first keeps a repeated start from running two loops at once.
        handler.removeCallbacks(check);
        handler.post(check);
    }

    public void destroy() {
        handler.removeCallbacks(check);
    }
}
