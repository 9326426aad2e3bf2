/*
 * Stand-in for the stepper library (com.stepstone.stepper), which is not served: the title shown
 * for one step.
 */
package com.stepstone.stepper.viewmodel;

import android.content.Context;

public class StepViewModel {
    private final CharSequence title;

    private StepViewModel(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public static class Builder {
        private CharSequence title = "";

        /**
         * Unlike the library's builder, this one ignores the context.
         */
        public Builder(Context context) {
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(title);
        }
    }
}
