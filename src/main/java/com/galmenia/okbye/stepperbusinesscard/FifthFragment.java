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
 * Step 5 of the business card: the business phone (required) and e-mail.
 */
public class FifthFragment extends Fragment implements Step {
    EditText et_phone, et_email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_contact, container, false);
        et_phone = view.findViewById(R.id.et_phone);
        et_email = view.findViewById(R.id.et_email);
        return view;
    }

    /**
     * Writes to myBundle only when the phone is present, so a failed check leaves the earlier
     * value. The e-mail is neither required nor checked.
     */
    @Override
    public VerificationError verifyStep() {
        String phone = et_phone.getText().toString().trim();
        // Trimmed first, so a phone of only spaces counts as empty.
        if (phone.isEmpty()) {
            return new VerificationError(getString(R.string.bc_phone_empty));
        }
        StepperBusinessCardActivity.myBundle.putString("Business_Phone", phone);
        StepperBusinessCardActivity.myBundle.putString("Business_Email", et_email.getText().toString().trim());
        return null;
    }

    @Override
    public void onSelected() {
    }

    /**
     * The phone field is the only one that can fail here.
     */
    @Override
    public void onError(VerificationError error) {
        et_phone.setError(error.getErrorMessage());
    }
}
