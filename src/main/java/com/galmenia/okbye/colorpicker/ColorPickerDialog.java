/*
 * A title-less dialog that shows a grid of colour swatches built by ColorPickerAdapter from the
 * colors array, and passes grid taps to the listener. setColors and setOnItemClickListener must be
 * called before the view is created, because onCreateView reads both only once.
 */
package com.galmenia.okbye.colorpicker;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galmenia.okbye.R;

public class ColorPickerDialog extends DialogFragment {
    private AdapterView.OnItemClickListener onItemClickListener = null;

    private int[] colors;
    private GridView gridView;
    Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This activity becomes the context of the grid adapter in onCreateView.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be removed here, before the dialog's content view is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_color_picker, container, false);
        gridView = (GridView) view.findViewById(R.id.gridview_color);
        gridView.setAdapter(new ColorPickerAdapter(activity, colors));
        // This hands over the listener as it is at this moment; a later setOnItemClickListener
        // call does not reach the grid.
        gridView.setOnItemClickListener(onItemClickListener);
        return view;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
