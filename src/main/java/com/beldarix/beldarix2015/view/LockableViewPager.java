/*
 * ViewPager whose swipe paging can be switched off with setSwipeable, and whose page changes are
 * never animated.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LockableViewPager extends ViewPager {

    public LockableViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// When locked, returning false here and in onTouchEvent lets touches pass on without
		// paging.
		if (this.swipeable)
			return super.onInterceptTouchEvent(ev);
		else
			return false;
	}

	private boolean swipeable = true;

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		if (this.swipeable)
			return super.onTouchEvent(ev);
		else
			return false;
	}

	@Override
	public void setCurrentItem(int item,final boolean smooth) {
		// The smooth argument is ignored; pages always switch without a scrolling animation.
		super.setCurrentItem(item,false);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item,false);
	}

	public void setSwipeable(final boolean swipeable) {
	    this.swipeable = swipeable;
	}

}
