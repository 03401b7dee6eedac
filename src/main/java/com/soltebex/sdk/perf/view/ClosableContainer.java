/*
 * Builds a black RelativeLayout whose first child is a 32 dp close button pinned to one corner.
 * Content added later through any addView overload ends up below the button in drawing order,
 * because the override inserts it in front of the last child. The close listener is read at click
 * time, so it can be set after construction.
 */
package com.soltebex.sdk.perf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltebex.sdk.perf.util.AdPosition;

/**
 * A full-screen ad's container: its content plus a close button in one corner, which calls the
 * close listener. The button is drawn from the ad's close image, or as a round "×" when it has none.
 */
public class ClosableContainer extends RelativeLayout {
    private final View closeButton;
    private CloseListener closeListener;

    public interface CloseListener {
        void onClose();
    }

    /**
     * @param closeImage    the ad's close image, or null for the default button
     * @param closePosition the corner of the button
     * @param closeVisible  whether the button shows from the start (see {@link #setVisibility(boolean)})
     */
    public ClosableContainer(Context context, Bitmap closeImage, AdPosition closePosition, boolean closeVisible) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // 32 dp in pixels; on a screen with density 3 that is 96 px, so the margin is 24 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        int margin = size / 4;
        if (closeImage != null) {
            ImageView image = new ImageView(context);
            image.setImageBitmap(closeImage);
            closeButton = image;
        } else {
            TextView cross = new TextView(context);
            cross.setText("\u00D7");
            cross.setTextColor(Color.WHITE);
            cross.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cross.setGravity(Gravity.CENTER);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.parseColor("#99000000"));
            cross.setBackground(circle);
            closeButton = cross;
        }
        LayoutParams params = new LayoutParams(size, size);
        // Null means top right. Bottom is chosen only for the two bottom corners and left only for
        // the two left corners; every other value falls to the top or the right.
        AdPosition position = closePosition != null ? closePosition : AdPosition.TOPRIGHT;
        params.addRule(position == AdPosition.BOTTOMLEFT || position == AdPosition.BOTTOMRIGHT ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_TOP);
        params.addRule(position == AdPosition.TOPLEFT || position == AdPosition.BOTTOMLEFT ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
        params.setMargins(margin, margin, margin, margin);
        closeButton.setLayoutParams(params);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) closeListener.onClose();
            }
        });
        closeButton.setVisibility(closeVisible ? VISIBLE : GONE);
        // super.addView bypasses the override below, so the button is appended last and draws on
        // top.
        super.addView(closeButton, -1, params);
    }

    /** Content views go under the close button. */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        // A negative index means append, and here it becomes the button's current index, which
        // pushes the button to the end. With the button alone (count 1), content goes to index 0;
        // with the button and one view (count 2), it goes to index 1. An explicit index is used as
        // given.
        super.addView(child, index < 0 ? Math.max(0, getChildCount() - 1) : index, params);
    }

    /** Shows or hides the close button. */
    public void setVisibility(boolean closeVisible) {
        // Affects only the button; the container's own View.setVisibility(int) is a different
        // method and is untouched.
        closeButton.setVisibility(closeVisible ? VISIBLE : GONE);
    }

    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }
}
