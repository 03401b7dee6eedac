/* Stand-in for the Open Measurement SDK's view helpers (com.iab.omid.library.madvertise), which are
 * not served: only the member the bundled internals call. */
package com.iab.omid.library.madvertise.utils;

import android.view.View;

public class ViewUtils {

    // Why the view itself cannot be seen, or null when nothing about the view hides it.
    public static String getNotVisibleReason(View view) {
        if (view.getVisibility() == View.GONE) {
            return "viewGone";
        }
        if (view.getVisibility() != View.VISIBLE) {
            return "viewInvisible";
        }
        if (view.getAlpha() == 0) {
            return "viewAlphaZero";
        }
        return null;
    }
}
