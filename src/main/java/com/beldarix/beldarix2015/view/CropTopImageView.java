/*
 * Image view that scales its drawable to cover the whole padded area with one uniform factor and
 * no translation, so the image stays anchored at the top-left and any overflow is cut off at the
 * right or bottom.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CropTopImageView extends AppCompatImageView {
    public CropTopImageView(Context context,AttributeSet attrs) {
        super(context,attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public CropTopImageView(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    private void updateImageMatrix() {
        Matrix matrix = getImageMatrix();
        float scale;
        final int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        final int drawableWidth = getDrawable() != null ? getDrawable().getIntrinsicWidth() : 1;
        final int drawableHeight = getDrawable() != null ? getDrawable().getIntrinsicHeight() : 1;
        // Picks the factor that fills both sides: a 200x100 drawable in a 100x100 view gives 20000
        // > 10000, so scale 1.0 by height and the right half is cropped. Without a drawable both
        // sizes count as 1.
        scale = drawableWidth * viewHeight > drawableHeight * viewWidth ? (float)viewHeight / (float)drawableHeight : (float)viewWidth / (float)drawableWidth;

        matrix.setScale(scale, scale);

        setImageMatrix(matrix);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateImageMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Runs while the view still has its old size, before super.setFrame; onLayout recomputes
        // once the new frame is in place.
        updateImageMatrix();
        return super.setFrame(l, t, r, b);
    }

}
