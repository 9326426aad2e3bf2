/*
 * Supplies the pages of a stepstone stepper. getCount fixes the count at 7, and createStep builds
 * the fragment for positions 0 to 6 in order, FirstFragment through SevenFragment. Each fragment
 * gets its own position as an int argument under CURRENT_STEP_POSITION_KEY, which it can read back
 * from getArguments(). getViewModel gives every page a model with an empty title. Both switches
 * return null for positions outside 0..6, so getCount and both switches must change together when
 * a page is added or removed.
 */
package com.galmenia.okbye.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.galmenia.okbye.stepperbusinesscard.FifthFragment;
import com.galmenia.okbye.stepperbusinesscard.FirstFragment;
import com.galmenia.okbye.stepperbusinesscard.FourthFragment;
import com.galmenia.okbye.stepperbusinesscard.SecondFragment;
import com.galmenia.okbye.stepperbusinesscard.SevenFragment;
import com.galmenia.okbye.stepperbusinesscard.SixthFragment;
import com.galmenia.okbye.stepperbusinesscard.ThirdFragment;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class StepperAdapter extends AbstractFragmentStepAdapter {

    /**
     * The value stored under this key is the step position 0..6, whatever the key text suggests.
     * The constant is private, so a fragment reading it must repeat the same literal string.
     */
    private static final String CURRENT_STEP_POSITION_KEY = "messageResourceId";

    /**
     * context is kept by the superclass and read in getViewModel to build each StepViewModel.
     */
    public StepperAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    @Override
    public Step createStep(int position) {
        // Each case makes a new fragment and a fresh Bundle. For example, position 3 yields a
        // FourthFragment whose arguments hold 3 under the key. Arguments are set before returning,
        // because setArguments must run before the fragment is attached.
        switch (position) {
            case 0:
                 FirstFragment firststep = new FirstFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt(CURRENT_STEP_POSITION_KEY, position);
                firststep.setArguments(bundle1);
                return firststep;
            case 1:
                SecondFragment secondfragment = new SecondFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt(CURRENT_STEP_POSITION_KEY, position);
                secondfragment.setArguments(bundle2);
                return secondfragment;
            case 2:
                ThirdFragment thirdfragment = new ThirdFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putInt(CURRENT_STEP_POSITION_KEY, position);
                thirdfragment.setArguments(bundle3);
                return thirdfragment;
            case 3:
                FourthFragment fourthfragment = new FourthFragment();
                Bundle bundle4 = new Bundle();
                bundle4.putInt(CURRENT_STEP_POSITION_KEY, position);
                fourthfragment.setArguments(bundle4);
                return fourthfragment;
            case 4:
                FifthFragment fifthFragment = new FifthFragment();
                Bundle bundle5 = new Bundle();
                bundle5.putInt(CURRENT_STEP_POSITION_KEY, position);
                fifthFragment.setArguments(bundle5);
                return fifthFragment;
            case 5:
                SixthFragment sixthFragment = new SixthFragment();
                Bundle bundle6 = new Bundle();
                bundle6.putInt(CURRENT_STEP_POSITION_KEY, position);
                sixthFragment.setArguments(bundle6);
                return sixthFragment;
            case 6:
                SevenFragment sevenFragment = new SevenFragment();
                Bundle bundle7 = new Bundle();
                bundle7.putInt(CURRENT_STEP_POSITION_KEY, position);
                sevenFragment.setArguments(bundle7);
                return sevenFragment;
            // Negative positions and positions above 6 fall through to here and get null instead
            // of a Step.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the cases 0..6 in createStep and getViewModel; raising it without adding
        // cases would hand null back for the new positions.
        return 7;
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        // Every case builds the same model whose title is the empty string; the switch only
        // decides between a model for 0..6 and null otherwise.
        switch (position) {
            case 0:
                return new StepViewModel.Builder(context)
                        .setTitle("")
                        .create();
            case 1:
                return new StepViewModel.Builder(context)
                        .setTitle("")
                        .create();
            case 2:
                return new StepViewModel.Builder(context)
                        .setTitle("")
                        .create();
            case 3:
                return new StepViewModel.Builder(context)
                        .setTitle("")
                        .create();
            case 4:
                return new StepViewModel.Builder(context)
                        .setTitle("")
                        .create();
            case 5:
                return new StepViewModel.Builder(context)
                        .setTitle("")
                        .create();
            case 6:
                return new StepViewModel.Builder(context)
                        .setTitle("")
                        .create();
            default:
                return null;
        }
    }
}
