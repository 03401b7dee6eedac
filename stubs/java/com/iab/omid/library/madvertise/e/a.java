/* Stand-in for the Open Measurement SDK's view reference (com.iab.omid.library.madvertise), which is
 * not served: a weak reference, so a tracked view can still be collected. */
package com.iab.omid.library.madvertise.e;

import android.view.View;

import java.lang.ref.WeakReference;

public class a extends WeakReference<View> {

    public a(View view) {
        super(view);
    }
}
