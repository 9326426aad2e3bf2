package com.galmenia.okbye.stepperbusinesscard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.StepperBusinessCardActivity;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

/**
 * Step 7 of the business card: the profile and background pictures, picked from the gallery. A
 * picture not picked is sent as "" (none).
 */
public class SevenFragment extends Fragment implements Step {
    /**
     * These request codes tell the two pickers' results apart in onActivityResult, so they must
     * differ.
     */
    static final int PICK_PROFILE = 71, PICK_BACKGROUND = 72;
    ImageView iv_profile, iv_background;
    /**
     * Start as "", which is what verifyStep sends for a picture not picked.
     */
    String profileUri = "", backgroundUri = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_images, container, false);
        iv_profile = view.findViewById(R.id.iv_profile);
        iv_background = view.findViewById(R.id.iv_background);
        Button btn_profile = view.findViewById(R.id.btn_profile);
        Button btn_background = view.findViewById(R.id.btn_background);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(PICK_PROFILE);
            }
        });
        btn_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(PICK_BACKGROUND);
            }
        });
        return view;
    }

    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick keeps the earlier choice and preview.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            if (requestCode == PICK_PROFILE) {
                profileUri = uri.toString();
                // Glide.with(this) ties the load to this fragment's lifecycle.
                Glide.with(this).load(uri).into(iv_profile);
            } else if (requestCode == PICK_BACKGROUND) {
                backgroundUri = uri.toString();
                Glide.with(this).load(uri).into(iv_background);
            }
        }
    }

    /**
     * Never fails. Both keys are always written, as "" when no picture was picked.
     */
    @Override
    public VerificationError verifyStep() {
        StepperBusinessCardActivity.myBundle.putString("Profile_Image", profileUri);
        StepperBusinessCardActivity.myBundle.putString("Bg_Image", backgroundUri);
        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(VerificationError error) {
    }
}
