// Stand-in for material-stepper (com.stepstone.stepper, not served by any registry), written from
// the callers in this tree (StepperPageAdapter).
package com.stepstone.stepper;

import androidx.annotation.NonNull;

/**
 * The progress indicator of a {@link StepperLayout} (the library's stepper type): told each time
 * a step becomes the current one. The app's StepperPageAdapter is the one that shows nothing.
 */
public abstract class AbstractStepperAdapter {

    @NonNull
    protected final StepperLayout stepperLayout;

    public AbstractStepperAdapter(@NonNull StepperLayout stepperLayout) {
        this.stepperLayout = stepperLayout;
    }

    /**
     * @param newStepPosition   the step that is now the current one
     * @param isSkipStepAllowed whether steps may be skipped (always false here)
     */
    public abstract void onStepSelected(int newStepPosition, boolean isSkipStepAllowed);
}
