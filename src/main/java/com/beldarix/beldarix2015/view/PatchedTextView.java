/*
 * Text view that catches ArrayIndexOutOfBoundsException while measuring, changing gravity and
 * setting text, and retries once with the text turned into a plain String, which drops any spans.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class PatchedTextView extends AppCompatTextView {
	
	public PatchedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PatchedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int a, int b) {
		try {
			super.onMeasure(a, b);
		} catch (ArrayIndexOutOfBoundsException exc) {
			Log.v("PatchedTextView", "ArrayIndexOutOfBoundsException");
			CharSequence cs = getText();
			setText(cs.toString());
			// A second failure is not caught and propagates to the caller.
			super.onMeasure(a, b);
		}		
	}
	
	@Override
	public void setGravity(int gravity) {
		try {
			super.setGravity(gravity);
		} catch (ArrayIndexOutOfBoundsException exc) {
			CharSequence cs = getText();
			setText(cs.toString());
			super.setGravity(gravity);
		}		
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		try {
			super.setText(text, type);
		} catch (ArrayIndexOutOfBoundsException exc) {
			// Falls back to the one-argument setText with plain text, leaving the buffer type to
			// TextView.
			super.setText(text.toString());
		}
		
	}
}
