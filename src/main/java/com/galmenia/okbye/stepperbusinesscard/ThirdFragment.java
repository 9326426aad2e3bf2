package com.galmenia.okbye.stepperbusinesscard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.StepperBusinessCardActivity;
import com.galmenia.okbye.adapter.BusinessCategoryArrayAdapter;
import com.galmenia.okbye.model.BusinessCategory;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;

/**
 * Step 3 of the business card: the business category, chosen from the list.
 */
public class ThirdFragment extends Fragment implements Step {
    Spinner spn_category;
    /**
     * Indexed by the spinner position in verifyStep, so it must keep the same order as the
     * adapter's list.
     */
    ArrayList<BusinessCategory> categories = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_category, container, false);
        spn_category = view.findViewById(R.id.spn_category);
        // onCreateView runs again when the view is recreated. Without clearing, the names would be
        // added twice.
        categories.clear();
        String[] names = getResources().getStringArray(R.array.business_categories);
        for (int i = 0; i < names.length; i++) {
            BusinessCategory category = new BusinessCategory();
            // IDs are 1-based array positions, so the third name gets "3".
            category.setCate_ID(String.valueOf(i + 1));
            category.setCate_NAME(names[i]);
            categories.add(category);
        }
        spn_category.setAdapter(new BusinessCategoryArrayAdapter(getActivity(), R.layout.item_business_category, categories, true));
        return view;
    }

    @Override
    public VerificationError verifyStep() {
        // Stores the category name, not its ID.
        StepperBusinessCardActivity.myBundle.putString("Business_Category", categories.get(spn_category.getSelectedItemPosition()).getCate_NAME());
        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(VerificationError error) {
    }
}
