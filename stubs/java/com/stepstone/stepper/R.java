// Stand-in for material-stepper (com.stepstone.stepper, not served by any registry), written from
// the callers in this tree (ContentFadeAnimator, and StepperLayout's own views).
package com.stepstone.stepper;

/**
 * The library's resource ids. The stand-in builds its views in code, so the id is a plain
 * number kept clear of the aapt ids (0x7f…) and of the framework's (0x01…).
 */
public final class R {

    private R() {
    }

    public static final class id {

        private id() {
        }

        /** The pager that shows the current step. */
        public static final int ms_stepPager = 0x00fffe01;

        /** The bar under the steps, with the next and complete buttons. */
        public static final int ms_bottomNavigation = 0x00fffe02;

        public static final int ms_stepNextButton = 0x00fffe03;

        public static final int ms_stepCompleteButton = 0x00fffe04;
    }
}
