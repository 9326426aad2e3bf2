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
 * Step 1 of the business card: the business name, required.
 */
public class FirstFragment extends Fragment implements Step {
    EditText et_business_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_business_name, container, false);
        et_business_name = view.findViewById(R.id.et_business_name);
        return view;
    }

    /**
     * Returning null lets the stepper go on. The name is stored only once it passes.
     */
    @Override
    public VerificationError verifyStep() {
        String business_name = et_business_name.getText().toString().trim();
        // After trimming, a name of only spaces is rejected.
        if (business_name.isEmpty()) {
            return new VerificationError(getString(R.string.bc_business_name_empty));
        }
        StepperBusinessCardActivity.myBundle.putString("Business_Name", business_name);
        return null;
    }

    @Override
    public void onSelected() {
    }

    /**
     * Shows the message on the field, since this step's only error is the empty name.
     */
    @Override
    public void onError(VerificationError error) {
        et_business_name.setError(error.getErrorMessage());
    }
}
