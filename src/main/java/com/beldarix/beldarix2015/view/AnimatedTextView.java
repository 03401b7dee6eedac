/*
 * Text view whose drawing can be slanted and outlined: the setters store a skew and a stroke
 * factor and invalidate, and onDraw applies both to the canvas and paint before the normal text
 * drawing.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AnimatedTextView extends AppCompatTextView {

	public AnimatedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AnimatedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeScale = 0;
		italicSkew = 0;
		horizontalOffset = 0;
	}

	private float strokeScale;
	
	public float getItalicSkew() {
		return italicSkew;
	}

	public float getStrokeScale() {
		return strokeScale;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A positive italicSkew shifts lower points left, so the text leans right like italics.
		canvas.skew(-italicSkew, 0);
		canvas.translate(horizontalOffset, 0);
		Paint p = getPaint();
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		// Stroke width scales with text size; a factor of 0.05 at 40 px text gives a 2 px stroke
		// that thickens each glyph.
		p.setStrokeWidth(strokeScale * getTextSize());
		super.onDraw(canvas);
	}

	private float italicSkew;
	private float horizontalOffset;
	public void setItalicSkew(float italicSkew) {
		this.italicSkew = italicSkew;
		invalidate();
	}

	public void setStrokeScale(float strokeScale) {
		this.strokeScale = strokeScale;
		invalidate();
	}
}
