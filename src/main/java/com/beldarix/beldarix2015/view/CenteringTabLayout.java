/*
 * Pads the tab strip of a scrollable TabLayout after every layout pass, so the first and last tabs
 * can scroll to the middle of the view. The padding is recomputed each time from the current
 * widths of the view and of its two end tabs.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.google.android.material.tabs.TabLayout;

/**
 * Scrollable TabLayout that pads its tab strip so the first and the last tab can also scroll to
 * the centre.
 */
public class CenteringTabLayout extends TabLayout {
    public CenteringTabLayout(Context context) {
        super(context);
    }

    public CenteringTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteringTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // TabLayout's first child is taken as the tab strip; if it is missing or not a ViewGroup,
        // or if there are no tabs yet, the layout is left as it is.
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup strip = (ViewGroup) getChildAt(0);
        if (strip.getChildCount() == 0) {
            return;
        }
        View firstTab = strip.getChildAt(0);
        View lastTab = strip.getChildAt(strip.getChildCount() - 1);
        // Half the view's width minus half the tab's width puts the tab's centre on the view's
        // centre at the scroll start. For example, a width of 400 and a first tab of 120 give 200
        // - 60 = 140. The value is clamped at 0 for tabs wider than the view.
        int start = Math.max(0, getWidth() / 2 - firstTab.getWidth() / 2);
        int end = Math.max(0, getWidth() / 2 - lastTab.getWidth() / 2);
        // Padding is written only when it differs from the computed values, because setting
        // padding requests another layout, which brings control back here.
        if (ViewCompat.getPaddingStart(strip) != start || ViewCompat.getPaddingEnd(strip) != end) {
            ViewCompat.setPaddingRelative(strip, start, 0, end, 0);
        }
    }
}
