package android.support.v7;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.stepstone.stepper.StepState;

/**
 * Source of the steps of a stepper, with their pager adapter and states.
 */
public interface StepperSource {

    /**
     * Returns the pager adapter.
     * @return The pagerAdapter.
     */
    PagerAdapter getPagerAdapter();

    /**
     * Returns the step at a specific position.
     * @param position The position of the step.
     * @return The step that was found.
     */
    com.stepstone.stepper.b getStep(@IntRange(from = 0) int position);

    /**
     * Returns the step at a specific position.
     * @param position The position of the step.
     * @return The step.
     */
    com.stepstone.stepper.b getStepForPosition(@IntRange(from = 0) int position);

    /**
     * Returns the {@link StepState} for a step at a specific position.
     *
     * @param position The position of the step.
     * @return The step state.
     */
    @NonNull
    StepState getStepState(@IntRange(from = 0) int position);

    /**
     * Returns the total number of steps.
     * @return The steps count.
     */
    @IntRange(from = 0)
    int getCount();
}
