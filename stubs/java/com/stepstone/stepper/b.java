// Stand-in for material-stepper (com.stepstone.stepper, not served by any registry), written from
// the callers in this tree (RegistrationFragment, StepperSource).
package com.stepstone.stepper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One step of a {@link StepperLayout} (the library's Step).
 */
public interface b {

    /** The step's fields are checked before moving on; null means the step is valid. */
    @Nullable
    c b();

    /** The step has become the current one. */
    void g();

    /** {@link #b()} returned this error, so the stepper stays on the step. */
    void a(@NonNull c error);
}
