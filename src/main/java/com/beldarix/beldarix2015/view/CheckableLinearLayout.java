/*
 * LinearLayout that keeps a checked flag and exposes it as the state_checked drawable state, so
 * state-list backgrounds on this layout can follow checking.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private static final int[] CHECKED_STATE = { android.R.attr.state_checked };
	private boolean checked = false;
	public boolean isChecked() {
		return checked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so that mergeDrawableStates has room for state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked())
			mergeDrawableStates(drawableState, CHECKED_STATE);
		return drawableState;
	}

	public void setChecked(boolean checked) {
		// Refreshing only on a real change avoids needless drawable state rebuilds.
		if (checked != this.checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}

	public void toggle() {
		setChecked(!checked);
	}
}
