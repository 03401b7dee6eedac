// Stand-in for material-stepper (com.stepstone.stepper, not served by any registry), written from
// the callers in this tree (ContentFadeAnimator).
package com.stepstone.stepper;

import androidx.annotation.NonNull;

/**
 * Feedback a {@link StepperLayout} gives while a step works (the library's stepper feedback
 * type): fadeOut dims the step's content, fadeIn restores it.
 */
public interface ContentFader {

    void fadeIn();

    void fadeOut(@NonNull String message);
}
