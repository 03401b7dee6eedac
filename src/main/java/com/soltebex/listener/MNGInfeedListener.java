/*
 * The same load and fail pair as a banner, without a resize call.
 */
package com.soltebex.listener;

import android.view.View;

/** Events of an infeed (in-content) ad request. */
public interface MNGInfeedListener {
    void infeedDidLoad(View view, int preferredHeightDP);

    void infeedDidFail(Exception e);
}
