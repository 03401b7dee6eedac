/*
 * Spinner subclass that adds only the two inflation constructors and an onDetachedFromWindow
 * override that delegates straight to the superclass, so it behaves like AppCompatSpinner.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class CustomSpinner extends AppCompatSpinner {

	public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
 	}

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
