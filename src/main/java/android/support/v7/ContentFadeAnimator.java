/*
 * Dims the stepper pager to the layout's content fade alpha on fadeOut and restores full opacity
 * on fadeIn, each as a 200 ms alpha animation. The target view and the alpha are read once in the
 * constructor.
 */
package android.support.v7;

import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.stepstone.stepper.ContentFader;
import com.stepstone.stepper.R;
import com.stepstone.stepper.StepperLayout;

/**
 * Fades the {@link StepperLayout}'s pager to its content fade alpha and back.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ContentFadeAnimator implements ContentFader {

	@FloatRange(from=0.0, to=1.0)
	private final float fadeAlpha;

	@NonNull
	private final View pager;

	public ContentFadeAnimator(@NonNull StepperLayout stepperLayout) {
		pager = stepperLayout.findViewById(R.id.ms_stepPager);
		// Captured at construction, so later changes to the layout's fade alpha do not affect this
		// animator.
		fadeAlpha = stepperLayout.getContentFadeAlpha();
	}

	@Override
	public void fadeIn() {
		// Animating back to 1 undoes fadeOut from whatever alpha the pager currently has.
		pager.animate().alpha(1f).setDuration(200);
	}

	@Override
	public void fadeOut(@NonNull String message) {
		pager.animate().alpha(fadeAlpha).setDuration(200);
	}
}
