/*
 * bannerDidLoad gives the view with its preferred height in dp; bannerResize gives a new MNGFrame.
 */
package com.soltebex.listener;

import android.view.View;

import com.soltebex.util.MNGFrame;

/** Events of a banner request. */
public interface MNGBannerListener {
    void bannerDidLoad(View view, int preferredHeightDP);

    void bannerDidFail(Exception e);

    void bannerResize(MNGFrame frame);
}
