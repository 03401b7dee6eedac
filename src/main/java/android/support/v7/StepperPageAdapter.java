/*
 * Stepper adapter bound to a StepperLayout whose onStepSelected does nothing, so selecting a step
 * triggers no extra work.
 */
package android.support.v7;

import com.stepstone.stepper.AbstractStepperAdapter;
import com.stepstone.stepper.StepperLayout;

public class StepperPageAdapter extends AbstractStepperAdapter {

    public StepperPageAdapter(StepperLayout stepperLayout) {
        super(stepperLayout);
    }

    @Override
    public void onStepSelected(int newStepPosition, boolean isSkipStepAllowed) {

    }
}
