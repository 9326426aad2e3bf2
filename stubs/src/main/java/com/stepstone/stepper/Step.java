/*
 * Stand-in for the stepper library (com.stepstone.stepper), which is not served: one page of a
 * StepperLayout. Only the members the app calls or implements.
 */
package com.stepstone.stepper;

import android.support.annotation.Nullable;

public interface Step {

    /** Checks this page's input; null lets the stepper go on, an error keeps it on this page. */
    @Nullable
    VerificationError verifyStep();

    /** Called each time this page is shown. */
    void onSelected();

    /** Called when verifyStep() returned the given error. */
    void onError(VerificationError error);
}
