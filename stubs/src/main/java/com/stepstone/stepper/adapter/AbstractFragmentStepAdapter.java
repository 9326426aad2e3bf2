/*
 * Stand-in for the stepper library (com.stepstone.stepper), which is not served: supplies the
 * steps of a StepperLayout as support fragments, each made once and kept while the stepper lives.
 */
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

public abstract class AbstractFragmentStepAdapter {
    protected final Context context;
    private final FragmentManager fragmentManager;
    private Step[] steps;

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        this.fragmentManager = fm;
        this.context = context;
    }

    public abstract Step createStep(int position);

    public abstract int getCount();

    public abstract StepViewModel getViewModel(int position);

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /** The step at this position, made on first use; its fragment must be a support Fragment. */
    public Step findStep(int position) {
        // Steps live in this array; the library finds them in the FragmentManager instead.
        if (steps == null) {
            steps = new Step[getCount()];
        }
        if (steps[position] == null) {
            steps[position] = createStep(position);
        }
        return steps[position];
    }

    public Fragment findFragment(int position) {
        return (Fragment) findStep(position);
    }
}
