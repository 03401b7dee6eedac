// Stand-in for material-stepper (com.stepstone.stepper, not served by any registry), written from
// the callers in this tree (StepperSource).
package com.stepstone.stepper;

import androidx.annotation.Nullable;

/**
 * How a step is presented (the library's StepViewModel); here just its title.
 */
public class StepState {

    @Nullable
    private final CharSequence title;

    public StepState(@Nullable CharSequence title) {
        this.title = title;
    }

    @Nullable
    public CharSequence getTitle() {
        return title;
    }
}
