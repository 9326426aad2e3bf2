package com.galmenia.okbye.stepperbusinesscard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.StepperBusinessCardActivity;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

/**
 * Step 2 of the business card: the owner's full name, required.
 */
public class SecondFragment extends Fragment implements Step {
    EditText et_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_name, container, false);
        et_name = view.findViewById(R.id.et_name);
        return view;
    }

    /**
     * Stores the trimmed name only when not empty. A failed check keeps whatever myBundle held
     * before.
     */
    @Override
    public VerificationError verifyStep() {
        String name = et_name.getText().toString().trim();
        if (name.isEmpty()) {
            return new VerificationError(getString(R.string.bc_name_empty));
        }
        StepperBusinessCardActivity.myBundle.putString("Name", name);
        return null;
    }

    @Override
    public void onSelected() {
    }

    /**
     * Puts the error on the name field, the step's only input.
     */
    @Override
    public void onError(VerificationError error) {
        et_name.setError(error.getErrorMessage());
    }
}
