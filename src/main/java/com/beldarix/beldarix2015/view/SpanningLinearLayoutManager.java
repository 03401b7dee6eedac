/*
 * Overrides child measuring to rewrite each item's layout width (horizontal) or height (vertical)
 * before the normal measure runs. The new size is the list's inner size along its orientation
 * divided by itemsPerScreen, minus the item's own margins on that axis.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that sizes every item so that itemsPerScreen of them fill the list along
 * its orientation (3.5 leaves half an item showing at the edge, hinting that the list scrolls).
 */
public class SpanningLinearLayoutManager extends LinearLayoutManager {

    private final double itemsPerScreen;

    public SpanningLinearLayoutManager(Context context, int orientation, boolean reverseLayout, double itemsPerScreen) {
        super(context, orientation, reverseLayout);
        this.itemsPerScreen = itemsPerScreen;
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        if (getOrientation() == HORIZONTAL) {
            int space = getWidth() - getPaddingLeft() - getPaddingRight();
            // Before the list has a size, space is 0 or less, and the item keeps the layout size
            // it already had.
            if (space > 0) {
                // Example: 350 px of space with itemsPerScreen 3.5 gives a 100 px slot. With 8 px
                // margins on each side, the item's width becomes 100 - 16 = 84.
                lp.width = (int) Math.round(space / itemsPerScreen) - lp.leftMargin - lp.rightMargin;
            }
        } else {
            int space = getHeight() - getPaddingTop() - getPaddingBottom();
            if (space > 0) {
                lp.height = (int) Math.round(space / itemsPerScreen) - lp.topMargin - lp.bottomMargin;
            }
        }
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }
}
