/*
 * Like MNGBannerListener but with no height or resize, and with a click event added.
 */
package com.soltebex.listener;

import android.view.View;

/** Events of a Criteo banner (or infeed) rendered by the Criteo module. */
public interface CriteoBannerListener {
    void bannerCriteoDidLoad(View view);

    void bannerCriteoDidFail(Exception e);

    void bannerCriteoDidClicked();
}
