/*
 * Keeps one shared tracker that passes volume changes and app foreground changes on to ad sessions
 * and TreeWalker. initialize builds the ticker from the two factories and hands this object over
 * as its callback. It must run before resume or pause, because both call methods on the ticker.
 * resume registers this tracker as AppForegroundMonitor's listener and starts the monitor. pause
 * stops the monitor, which also clears that listener.
 */
package com.iab.omid.library.madvertise.tracking;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.madvertise.walking.TreeWalker;

public class AdSessionTracker implements com.iab.omid.library.madvertise.a.c, AppForegroundMonitor.ForegroundListener {

    private static AdSessionTracker instance;

    private final com.iab.omid.library.madvertise.a.e sessionStateFactory;
    private final com.iab.omid.library.madvertise.a.b sessionFactory;
    private com.iab.omid.library.madvertise.a.d ticker;
    private com.iab.omid.library.madvertise.b.a adSessionRegistry;

    public AdSessionTracker(com.iab.omid.library.madvertise.a.e sessionStateFactory, com.iab.omid.library.madvertise.a.b sessionFactory) {
        this.sessionStateFactory = sessionStateFactory;
        this.sessionFactory = sessionFactory;
    }

    /**
     * Builds the tracker with new factories on the first call and returns that same object on
     * every later call.
     */
    public static AdSessionTracker getInstance() {
        if (instance == null) {
            com.iab.omid.library.madvertise.a.b adSessionFactory = new com.iab.omid.library.madvertise.a.b();
            com.iab.omid.library.madvertise.a.e adSessionStateFactory = new com.iab.omid.library.madvertise.a.e();
            instance = new AdSessionTracker(adSessionStateFactory, adSessionFactory);
        }

        return instance;
    }

    /**
     * Fetches the registry once and caches it for later calls.
     */
    private com.iab.omid.library.madvertise.b.a getRegistry() {
        if (adSessionRegistry == null) {
            adSessionRegistry = com.iab.omid.library.madvertise.b.a.a();
        }
        return adSessionRegistry;
    }

    /**
     * Holds the last value passed to a(float) and stays 0 until the first call.
     */
    private float volume = 0;

    @Override
    public void a(float volume) {
        this.volume = volume;
        // Each session in the registry's c() list receives the new value through its state
        // publisher.
        for (com.iab.omid.library.madvertise.adsession.a adSession : getRegistry().c()) {
            adSession.getAdSessionStatePublisher().a(volume);
        }
    }

    public void initialize(Context context) {
        com.iab.omid.library.madvertise.a.a adSessionConfig = sessionFactory.a();
        // A Handler built with no arguments binds to the calling thread's Looper, so initialize
        // must run on a thread that has one.
        ticker = sessionStateFactory.a(new Handler(), context, adSessionConfig, this);
    }

    @Override
    public void onForegroundChanged(boolean inForeground) {
        // The monitor passes the negation of its stored flag. True leads to TreeWalker's a(), the
        // same call resume makes, and false leads to c().
        if (inForeground) {
            TreeWalker.getInstance().a();

        } else {
            TreeWalker.getInstance().c();
        }
    }

    public void resume() {
        AppForegroundMonitor.getInstance().setListener(this);
        AppForegroundMonitor.getInstance().start();

        TreeWalker.getInstance().a();
        ticker.a();
    }

    public void pause() {
        TreeWalker.getInstance().b();
        AppForegroundMonitor.getInstance().stop();
        ticker.b();
    }

    public float getVolume() {
        return volume;
    }
}
