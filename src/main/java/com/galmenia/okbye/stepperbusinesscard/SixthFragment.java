package com.galmenia.okbye.stepperbusinesscard;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galmenia.okbye.Gps.AppLocationService;
import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.StepperBusinessCardActivity;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

/**
 * Step 6 of the business card: the business address, with the latitude and longitude of the
 * phone's last network location (empty when there is none).
 */
public class SixthFragment extends Fragment implements Step {
    EditText et_location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_location, container, false);
        et_location = view.findViewById(R.id.et_location);
        return view;
    }

    /**
     * The location is read when the user leaves the step, not when it opens. The step never fails.
     */
    @Override
    public VerificationError verifyStep() {
        String location = et_location.getText().toString().trim();
        String latitude = "", longitude = "";
        // Only the network provider is asked. When it gives null, latitude and longitude go in as
        // "".
        Location nwLocation = new AppLocationService(getActivity()).getLocation(LocationManager.NETWORK_PROVIDER);
        if (nwLocation != null) {
            // Stored as decimal strings, for example "32.08" and "34.78".
            latitude = String.valueOf(nwLocation.getLatitude());
            longitude = String.valueOf(nwLocation.getLongitude());
        }
        // The typed address may be empty; it is stored as entered after trimming.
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
