/*
 * Stand-in for the stepper library (com.stepstone.stepper), which is not served: the message a
 * step returns when its input does not let the stepper go on.
 */
package com.stepstone.stepper;

public class VerificationError {
    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
