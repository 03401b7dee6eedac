/*
 * LinearLayout that inflates schede_cal_pref_bar into itself, plus a static helper that binds five
 * buttons inside any view to a selection level. bindPrefBar gives buttons up to the level the
 * rosso drawable and the rest grigio. Each click asks a PrefSelectListener to accept the new level
 * before rebinding with it. The level lives only in the values captured by the click listeners, so
 * each accepted click replaces all five listeners.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.beldarix.nations.R;

public class PlayerPrefBar extends LinearLayout {

	public PlayerPrefBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * select receives the proposed level, 0 to 5, and returns whether the bar should redraw with
	 * it.
	 */
	public interface PrefSelectListener {
        boolean select(int selected);
	}

    static public void bindPrefBar(View view, final int selected, final PrefSelectListener listener) {
        final ListImageButton b1=view.findViewById(R.id.pl_pref_bar_p1);
        // Example: selected 3 gives p1 to p3 the rosso drawable and p4 and p5 the grigio one; 0
        // leaves all five grigio.
        b1.setImageResource((selected >= 1) ? R.drawable.gaf_preferito_rosso : R.drawable.gaf_preferito_grigio);
        final ListImageButton b2=view.findViewById(R.id.pl_pref_bar_p2);
        b2.setImageResource((selected >= 2) ? R.drawable.gaf_preferito_rosso : R.drawable.gaf_preferito_grigio);
        final ListImageButton b3=view.findViewById(R.id.pl_pref_bar_p3);
        b3.setImageResource((selected >= 3) ? R.drawable.gaf_preferito_rosso : R.drawable.gaf_preferito_grigio);
        final ListImageButton b4=view.findViewById(R.id.pl_pref_bar_p4);
        b4.setImageResource((selected >= 4) ? R.drawable.gaf_preferito_rosso : R.drawable.gaf_preferito_grigio);
        final ListImageButton b5=view.findViewById(R.id.pl_pref_bar_p5);
        b5.setImageResource((selected >= 5) ? R.drawable.gaf_preferito_rosso : R.drawable.gaf_preferito_grigio);

        // With a null listener no click handlers are set, so any handlers from an earlier bind
        // stay attached.
        if (listener != null) {
            b1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the button equal to the current level clears it to 0; any other
                    // button sets its own number. A false return keeps the old level and
                    // drawables.
                    int sel = (selected == 1) ? 0 : 1;
                    // The rebind starts from the clicked button's parent, which must be a
                    // LinearLayout holding all five ids.
                    if (listener.select(sel))
                        bindPrefBar((LinearLayout)v.getParent(),sel,listener);
                    }
            });
            b2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int sel = (selected == 2) ? 0 : 2;
                    if (listener.select(sel))
                        bindPrefBar((LinearLayout)v.getParent(),sel,listener);
                }
            });
            b3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int sel = (selected == 3) ? 0 : 3;
                    if (listener.select(sel))
                        bindPrefBar((LinearLayout)v.getParent(),sel,listener);
                }
            });
            b4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int sel = (selected == 4) ? 0 : 4;
                    if (listener.select(sel))
                        bindPrefBar((LinearLayout)v.getParent(),sel,listener);
                }
            });
            b5.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int sel = (selected == 5) ? 0 : 5;
                    if (listener.select(sel))
                        bindPrefBar((LinearLayout)v.getParent(),sel,listener);
                }
            });
        }
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after XML inflation, so the bar's content is added after any children declared in
		// the layout.
		LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    mInflater.inflate(R.layout.schede_cal_pref_bar, this);
	}
}
