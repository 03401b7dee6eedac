// Stand-in for material-stepper (com.stepstone.stepper, not served by any registry), written from
// the callers in this tree (RegistrationFragment).
package com.stepstone.stepper;

/**
 * Why a step is not valid (the library's VerificationError); it keeps the stepper on the step.
 */
public class c {

    private final String errorMessage;

    public c(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
