package com.makeramen.dragsortadapter;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the makeramen DragSortAdapter library's shadow builder: the drag shadow is the row
 * as drawn, without its foreground (e.g. the pressed ripple), held at the touch point.
 */
public class NoForegroundShadowBuilder extends View.DragShadowBuilder {

    private final Point touchPoint;

    public NoForegroundShadowBuilder(View view, Point touchPoint) {
        super(view);
        this.touchPoint = touchPoint;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        View view = getView();
        outShadowSize.set(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
        outShadowTouchPoint.set(touchPoint.x, touchPoint.y);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        View view = getView();
        Drawable foreground = view.getForeground();
        view.setForeground(null);
        view.draw(canvas);
        view.setForeground(foreground);
    }
}
