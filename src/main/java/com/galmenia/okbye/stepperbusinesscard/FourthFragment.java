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
 * Step 4 of the business card: a free description of the business, may stay empty.
 */
public class FourthFragment extends Fragment implements Step {
    EditText et_description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_description, container, false);
        et_description = view.findViewById(R.id.et_description);
        return view;
    }

    /**
     * Never fails. An empty description is stored as "", so the key is always present in myBundle.
     */
    @Override
    public VerificationError verifyStep() {
        StepperBusinessCardActivity.myBundle.putString("Business_Description", et_description.getText().toString().trim());
        return null;
    }

    @Override
    public void onSelected() {
    }

    /**
     * Empty, since verifyStep never returns an error.
     */
    @Override
    public void onError(VerificationError error) {
    }
}
