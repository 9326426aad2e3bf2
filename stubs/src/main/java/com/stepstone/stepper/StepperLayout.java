/*
 * Stand-in for the stepper library (com.stepstone.stepper), which is not served: a pager that shows
 * one step at a time with Back, a "n / count" label and Next (Complete on the last step). Next and
 * Complete first verify the shown step; an error keeps that step and is reported to the step and
 * the listener. Back on the first step ends the stepper (onReturn).
 */
package com.stepstone.stepper;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

/**
 * Unlike the library, the button texts here are fixed English words rather than string resources,
 * and progress is a text label rather than dots, tabs or a bar.
 */
public class StepperLayout extends LinearLayout {

    public interface StepperListener {
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    private final FrameLayout container;
    private final TextView progress;
    private final Button back, next;
    private AbstractFragmentStepAdapter adapter;
    private StepperListener listener;
    private int current = -1;

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        back = new Button(context);
        back.setText("Back");
        back.setTag("back");
        progress = new TextView(context);
        progress.setGravity(Gravity.CENTER);
        next = new Button(context);
        next.setTag("next");
        bar.addView(back);
        bar.addView(progress, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(next);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current > 0) {
                    setCurrentStepPosition(current - 1);
                } else if (listener != null) {
                    listener.onReturn();
                }
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Step step = adapter.findStep(current);
                VerificationError error = step.verifyStep();
                if (error != null) {
                    step.onError(error);
                    if (listener != null) {
                        listener.onError(error);
                    }
                } else if (current < adapter.getCount() - 1) {
                    setCurrentStepPosition(current + 1);
                } else if (listener != null) {
                    listener.onCompleted(v);
                }
            }
        });
    }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        current = -1;
        setCurrentStepPosition(0);
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    public int getCurrentStepPosition() {
        return current;
    }

    /** Shows the step at this position, keeping the other steps' fragments (and their input) hidden. */
    public void setCurrentStepPosition(int position) {
        // The library pages the steps in a ViewPager; this stub hides and shows fragments in one
        // container, committing at once.
        FragmentTransaction transaction = adapter.getFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(adapter.findFragment(current));
        }
        Fragment fragment = adapter.findFragment(position);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(container.getId(), fragment);
        }
        transaction.commitNow();
        current = position;
        CharSequence title = adapter.getViewModel(position).getTitle();
        progress.setText((title.length() > 0 ? title + "  " : "") + (position + 1) + " / " + adapter.getCount());
        next.setText(position == adapter.getCount() - 1 ? "Complete" : "Next");
        adapter.findStep(position).onSelected();
        if (listener != null) {
            listener.onStepSelected(position);
        }
    }
}
