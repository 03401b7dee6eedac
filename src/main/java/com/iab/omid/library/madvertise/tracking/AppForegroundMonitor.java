/*
 * Watches activity lifecycle events to work out whether the app has gone to the background, and
 * reports each change. Each change goes to every registered ad session and to one optional
 * listener. Its single instance must be registered on the Application to receive callbacks. One
 * boolean flag is updated by onActivityStarted and onActivityStopped. Sessions and the listener
 * are told only while tracking is on between start and stop, and only when the flag actually
 * changes.
 */
package com.iab.omid.library.madvertise.tracking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

public class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onForegroundChanged(boolean inForeground);
    }

    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppForegroundMonitor instance = new AppForegroundMonitor();

    /**
     * onActivityStarted, start and stop set this to false. onActivityStopped sets it to whether
     * the app looks backgrounded. Sessions and the listener receive its negation.
     */
    private boolean inForeground;
    /**
     * While this is false, changes to the flag are stored but nobody is told.
     */
    private boolean tracking;

    private ForegroundListener listener;

    private AppForegroundMonitor() {

    }

    public static AppForegroundMonitor getInstance() {
        return instance;
    }

    /**
     * Acts only on a real change, so a repeated value such as two activities starting in a row
     * does nothing. Example: with tracking on and the flag false, a stop that yields true stores
     * true, sends false to every session and passes false to the listener.
     */
    private void onForegroundChanged(boolean inForeground) {
        if (this.inForeground != inForeground) {
            this.inForeground = inForeground;
            if (tracking) {
                notifySessions();
                if (listener != null) {
                    listener.onForegroundChanged(!inForeground);
                }
            }
        }
    }

    private void notifySessions() {
        boolean background = !inForeground;
        // Uses the registry's b() list, not the c() list used by onActivityStopped and the
        // tracker.
        for (com.iab.omid.library.madvertise.adsession.a adSession : com.iab.omid.library.madvertise.b.a.a().b()) {
            adSession.getAdSessionStatePublisher().a(background);
        }
    }

    /**
     * Any other Context is ignored, so passing an Activity registers nothing.
     */
    public void register(@NonNull Context context) {
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }


    /**
     * Resets the flag and at once pushes its negation, true, to sessions, even if the flag was
     * already false. The listener is not called here.
     */
    public void start() {
        tracking = true;
        inForeground = false;
        notifySessions();
    }

    /**
     * Because the listener is dropped here, a later start needs setListener again for that
     * listener to hear changes.
     */
    public void stop() {
        tracking = false;
        inForeground = false;
        listener = null;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @VisibleForTesting
    ActivityManager.RunningAppProcessInfo getAppProcessInfo() {
        // getMyMemoryState fills the given object with this process's state, including its
        // importance.
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        return appProcessInfo;
    }

    // ActivityLifecycleCallbacks
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        onForegroundChanged(false);

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Below API level 16 a stopped activity never changes the flag.
        if (Build.VERSION.SDK_INT >= 16) {
            boolean isImportanceForeground = getAppProcessInfo().importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;

            boolean noRelevantFocus = true;
            // Only sessions whose f() is true are checked, and a null root view counts as
            // unfocused.
            for (com.iab.omid.library.madvertise.adsession.a adSession : com.iab.omid.library.madvertise.b.a.a().c()) {
                if (adSession.f()) {
                    View rootView = adSession.e();
                    if (rootView != null && rootView.hasWindowFocus()) {
                        noRelevantFocus = false;
                    }
                }
            }
            // The app counts as backgrounded only if its process is not foreground and no ad view has window focus.
            onForegroundChanged(!isImportanceForeground && noRelevantFocus);
        }
    }

}
