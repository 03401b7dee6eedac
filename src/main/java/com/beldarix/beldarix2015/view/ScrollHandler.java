/*
 * CoordinatorLayout behavior that slides an AHBottomNavigation bar out of view while content
 * scrolls one way and back in when it scrolls the other, by animating the bar's Y translation.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

public class ScrollHandler extends androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior<AHBottomNavigation> {

    public ScrollHandler(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }


    private void hide(AHBottomNavigation v) {
        v.animate().translationY(v.getHeight());
    }

    private void show(AHBottomNavigation v) {
        v.animate().translationY(0);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull AHBottomNavigation child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // Only a purely vertical nested scroll is followed; a flags value that also includes the
        // horizontal axis returns false.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                  @NonNull AHBottomNavigation child, @NonNull View target, int dx, int dy,
                                  @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // dy is the pending scroll distance: a positive value moves the bar down by its own
        // height, a negative one returns it to 0, and zero leaves it where it is. No distance is
        // consumed, so the scrolling view still moves fully.
        if (dy < 0) {
            show(child);
        } else if (dy > 0) {
            hide(child);
        }
    }
}
