/*
 * RecyclerView that supplies grid position data to layout animations when a GridLayoutManager and
 * an adapter are set, so a GridLayoutAnimationController can stagger children by row and column;
 * otherwise it keeps the default per-index parameters.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridRecyclerView extends RecyclerView {
    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        LayoutManager layoutManager = getLayoutManager();
        if(this.getAdapter() != null && layoutManager instanceof  GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters)params.layoutAnimationParameters;
            // Existing parameters are reused; new ones are stored on the child's layout params.
            if(animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            animationParams.count = count;
            animationParams.index = index;
            int columns = ((GridLayoutManager) layoutManager).getSpanCount();
            animationParams.columnsCount = columns;
            animationParams.rowsCount = count / columns;
            // Positions are counted back from the last child, which lands in the bottom-right
            // cell. With 6 children and 3 columns: index 0 gives inverted 5, column 0, row 0;
            // index 5 gives inverted 0, column 2, row 1.
            int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - invertedIndex % columns;
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }

    }
}
