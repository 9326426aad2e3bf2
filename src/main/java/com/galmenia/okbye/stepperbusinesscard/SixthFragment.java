package com.galmenia.okbye.stepperbusinesscard;

import android.location.Address;
import android.location.Geocoder;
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

import java.util.List;

/**
 * Step 6 of the business card: the business address. Its latitude and longitude come from the
 * Geocoder, and stay empty when the address is empty or not found.
 */
public class SixthFragment extends Fragment implements Step {
    EditText et_location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_location, container, false);
        et_location = view.findViewById(R.id.et_location);
        return view;
    }

    @Override
    public VerificationError verifyStep() {
        String location = et_location.getText().toString().trim();
        String latitude = "", longitude = "";
        if (!location.isEmpty()) {
            try {
                List<Address> addresses = new Geocoder(getActivity()).getFromLocationName(location, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    latitude = String.valueOf(addresses.get(0).getLatitude());
                    longitude = String.valueOf(addresses.get(0).getLongitude());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StepperBusinessCardActivity.myBundle.putString("Business_Location", location);
        StepperBusinessCardActivity.myBundle.putString("latitude", latitude);
        StepperBusinessCardActivity.myBundle.putString("longitude", longitude);
        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(VerificationError error) {
    }
}
