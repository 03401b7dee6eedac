// Stand-in for material-stepper (com.stepstone.stepper, not served by any registry), written from
// the callers in this tree (RegistrationFragment).
package com.stepstone.stepper;

/**
 * A step that decides itself when the stepper moves (the library's BlockingStep): the stepper
 * hands it a callback and moves only when the step calls the callback's b().
 */
public interface a extends b {

    /** Complete was asked on the last step, after it was verified; g.b() completes. */
    void c(StepperLayout.g callback);

    /** Next was asked on a step that is not the last, after it was verified; i.b() moves on. */
    void e(StepperLayout.i callback);

    /** Back was asked; e.b() goes to the previous step. */
    void i(StepperLayout.e callback);
}
