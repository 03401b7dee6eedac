/*
 * A ListView that measures its height with an AT_MOST spec far larger than any screen, so it sizes
 * itself to all of its rows. It then writes that height into its own layout params.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView that measures to the full height of its rows, so it can sit inside a scrolling
 * container without scrolling itself.
 */
public class NotScrollableListView extends ListView {
    public NotScrollableListView(Context context) {
        super(context);
    }

    public NotScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotScrollableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size makes ListView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // Copies the measured height into the layout params, which fixes the view's requested
            // height at the full total of its rows.
            params.height = getMeasuredHeight();
        }
    }
}
