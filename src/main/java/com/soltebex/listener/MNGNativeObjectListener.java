/*
 * MNGNativeObject forwards its registerViewForInteraction call here with the same arguments, and
 * stops once it is destroyed.
 */
package com.soltebex.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltebex.views.MAdvertiseNativeContainer;

/** The adapter behind a native object: it ties the app's views to the network's native ad. */
public interface MNGNativeObjectListener {
    void registerViewForInteraction(MAdvertiseNativeContainer adContainer, ViewGroup mediaContainer, ImageView iconView, View clickView);
}
