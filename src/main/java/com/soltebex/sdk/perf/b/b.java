/*
 * Keeps the state its subclasses share and leaves loading and releasing to them through the two
 * abstract methods. The constructor sets only the ad unit and the minimum size, so the targeting
 * fields and g start null.
 */
package com.soltebex.sdk.perf.b;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.soltebex.sdk.perf.request.AdRequestThread;
import com.soltebex.sdk.perf.util.Gender;

/**
 * Base of the ad views that request their own ad: the ad unit (a), the minimum format size in px
 * (k, l), the user targeting sent with the request (age b, zip c, location d, gender e; null when
 * not known), the main-thread handler (f) and the running request (g).
 */
public abstract class b extends FrameLayout {
    protected String a;
    protected String b;
    protected String c;
    protected Location d;
    protected Gender e;
    /**
     * Bound to the main looper when the view is built, so anything posted to it runs on the UI
     * thread whichever thread posts.
     */
    protected final Handler f = new Handler(Looper.getMainLooper());
    protected AdRequestThread g;
    protected int k;
    protected int l;

    public b(Context context, String adUnitId, int minFormatWidth, int minFormatHeight) {
        super(context);
        a = adUnitId;
        k = minFormatWidth;
        l = minFormatHeight;
    }

    public abstract void loadAd();

    public abstract void destroy();
}
