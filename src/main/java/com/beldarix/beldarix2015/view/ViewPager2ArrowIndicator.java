/*
 * A custom view placed over a ViewPager2 that draws chevron arrows with one reusable Path and a
 * stroke Paint. setViewPager links the pager and registers a callback that redraws the view on
 * every page selection. onDraw reads the pager's current item and adapter count each time to
 * choose which arrows to show. Until a pager is set, nothing is drawn.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Draws a left and a right arrow over a ViewPager2: the left one when there is a previous page,
 * the right one when there is a next page. It takes no touches, so the pager still swipes.
 */
public class ViewPager2ArrowIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ViewPager2 viewPager;

    public ViewPager2ArrowIndicator(Context context) {
        super(context);
        init();
    }

    public ViewPager2ArrowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPager2ArrowIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke width is 3 dp, converted to pixels with the display density. The default
        // colour is opaque white until setColor replaces it.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    /** colorRes: a colour resource id. */
    public void setColor(int colorRes) {
        paint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public void setViewPager(ViewPager2 pager) {
        this.viewPager = pager;
        // Redraws whenever a page is selected, since the arrows depend only on the current
        // position.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
        // With no adapter the count is 0, so no right arrow is drawn, and the left arrow appears
        // only if the current item is above 0.
        int count = adapter != null ? adapter.getItemCount() : 0;
        int current = viewPager.getCurrentItem();
        // This is the arrow's half-height: half the view's height, capped at 12 dp. For example, a
        // view 20 px tall gives 10 px when the cap is larger.
        float size = Math.min(getHeight() / 2f, 12 * getResources().getDisplayMetrics().density);
        float cy = getHeight() / 2f;
        // The left arrow's tip sits size/2 to the left of this x and its two ends size/2 to the
        // right, so the arrow points left.
        float margin = getPaddingLeft() + size;
        if (current > 0) {
            path.reset();
            path.moveTo(margin + size / 2, cy - size);
            path.lineTo(margin - size / 2, cy);
            path.lineTo(margin + size / 2, cy + size);
            canvas.drawPath(path, paint);
        }
        // Example: with 3 pages and the current item at index 2, the test 2 < 2 fails, so the last
        // page shows no right arrow.
        if (current < count - 1) {
            float x = getWidth() - getPaddingRight() - size;
            path.reset();
            path.moveTo(x - size / 2, cy - size);
            path.lineTo(x + size / 2, cy);
            path.lineTo(x - size / 2, cy + size);
            canvas.drawPath(path, paint);
        }
    }
}
