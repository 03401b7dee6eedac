/*
 * Keeps four rectangles (screen, content, visible and touch), each in two forms: as given, and as
 * a copy with every edge converted through Utils.convertDimension. Both forms are handed out by
 * getters. Each setter rewrites its raw rect and then refreshes the converted copy, so the two
 * stay in step as long as callers change them only through the setters.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.Rect;

import com.soltebex.sdk.perf.util.Utils;

public class AdRectCalculator {
    private final Context appContext;
    private final Rect screenRect;
    private final Rect screenRectPx;
    private final Rect contentRect;
    private final Rect contentRectPx;
    private final Rect visibleRect;
    private final Rect visibleRectPx;
    private final Rect touchRect;
    private final Rect touchRectPx;

    /**
     * Only the application context is kept, and scaleRect passes it to the converter. All eight
     * rects start empty at (0, 0, 0, 0).
     */
    public AdRectCalculator(Context ctx) {
        this.appContext = ctx.getApplicationContext();
        this.screenRect = new Rect();
        this.screenRectPx = new Rect();
        this.contentRect = new Rect();
        this.contentRectPx = new Rect();
        this.visibleRect = new Rect();
        this.visibleRectPx = new Rect();
        this.touchRect = new Rect();
        this.touchRectPx = new Rect();
    }

    /**
     * Converts each edge on its own, and the (int) casts drop any fraction per edge. The result is
     * written into outputRect in place, so no new Rect is made.
     */
    private void scaleRect(Rect inputRect, Rect outputRect) {
        outputRect.set(
                (int) Utils.convertDimension(inputRect.left, this.appContext),
                (int) Utils.convertDimension(inputRect.top, this.appContext),
                (int) Utils.convertDimension(inputRect.right, this.appContext),
                (int) Utils.convertDimension(inputRect.bottom, this.appContext));
    }

    /**
     * The getters return the stored Rect objects themselves. A caller therefore sees later setter
     * updates, and any change the caller makes alters this calculator's state.
     */
    public Rect getVisibleRect() {
        return this.visibleRect;
    }

    public void setScreenSize(int width, int height) {
        this.screenRect.set(0, 0, width, height);
        this.scaleRect(this.screenRect, this.screenRectPx);
    }

    /**
     * Takes a size, not a right and bottom edge: setVisibleRect(10, 20, 100, 50) stores (10, 20,
     * 110, 70) before converting it.
     */
    public void setVisibleRect(int left, int top, int width, int height) {
        this.visibleRect.set(left, top, width + left, height + top);
        this.scaleRect(this.visibleRect, this.visibleRectPx);
    }

    public Rect getVisibleRectPx() {
        return this.visibleRectPx;
    }

    public void setTouchRect(int left, int top, int width, int height) {
        this.touchRect.set(left, top, width + left, height + top);
        this.scaleRect(this.touchRect, this.touchRectPx);
    }

    public Rect getTouchRectPx() {
        return this.touchRectPx;
    }

    public void setContentRect(int left, int top, int width, int height) {
        this.contentRect.set(left, top, width + left, height + top);
        this.scaleRect(this.contentRect, this.contentRectPx);
    }

    public Rect getContentRect() {
        return this.contentRect;
    }

    public Rect getContentRectPx() {
        return this.contentRectPx;
    }

    /**
     * Returns the converted screen rect. The raw screenRect has no getter.
     */
    public Rect getScreenRect() {
        return this.screenRectPx;
    }
}
