/*
 * Hands back an MNGNativeObject, the same type MNGNativeListener delivers to the app.
 */
package com.soltebex.listener;

import com.soltebex.MNGNativeObject;

/** Events of a Criteo native ad built by the Criteo module. */
public interface CriteoNativeAdListener {
    void nativeCriteoDidLoad(MNGNativeObject nativeObject);

    void nativeCriteoDidFail(Exception e);
}
