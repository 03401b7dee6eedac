/*
 * A load yields a ready MNGNativeObject; a failure yields only the exception.
 */
package com.soltebex.listener;

import com.soltebex.MNGNativeObject;

/** Events of a native ad request. */
public interface MNGNativeListener {
    void nativeObjectDidLoad(MNGNativeObject nativeObject);

    void nativeObjectDidFail(Exception e);
}
