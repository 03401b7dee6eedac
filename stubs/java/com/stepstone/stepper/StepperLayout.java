// Stand-in for material-stepper (com.stepstone.stepper, not served by any registry), written from
// the callers in this tree (RegistrationFragment, AccountEditFragment, ContentFadeAnimator,
// StepperPageAdapter, StepperSource).
package com.stepstone.stepper;

import android.content.Context;
import android.support.v7.StepperPageAdapter;
import android.support.v7.StepperSource;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * A simple stepper: it shows the current step of its {@link StepperSource} in a pager that the
 * user cannot swipe, and moves through {@link #proceed()} and {@link #onBackClicked()}, which the
 * host or the steps call, or which the bottom navigation's next / complete button calls (shown
 * as in the library unless the host hides it with {@link #setShowBottomNavigation(boolean)}).
 * Proceeding verifies the current step first: a {@link c} error keeps it there. On the last step
 * proceeding completes, which tells the listener. A blocking step ({@link a}) gets a callback and
 * decides itself when to move.
 */
public class StepperLayout extends LinearLayout {

    /** What the host hears from the stepper. */
    public interface StepperListener {

        /** The last step was completed. */
        void onCompleted(View completeButton);

        /** The current step did not verify. */
        void onError(c verificationError);

        /** A step became the current one. */
        void onStepSelected(int newStepPosition);

        /** Back was asked on the first step. */
        void onReturn();
    }

    /** Back callback handed to a blocking step: b() goes to the previous step. */
    public class e {
        public void b() {
            goToPrevStep();
        }
    }

    /** Complete callback handed to a blocking step on the last step: b() completes. */
    public class g {
        public void b() {
            complete();
        }
    }

    /** Next callback handed to a blocking step: b() goes to the next step. */
    public class i {
        public void b() {
            goToNextStep();
        }
    }

    private static final StepperListener NULL_LISTENER = new StepperListener() {
        @Override
        public void onCompleted(View completeButton) {
        }

        @Override
        public void onError(c verificationError) {
        }

        @Override
        public void onStepSelected(int newStepPosition) {
        }

        @Override
        public void onReturn() {
        }
    };

    private ViewPager pager;
    private AbstractStepperAdapter stepperType;
    private StepperSource adapter;
    private StepperListener listener = NULL_LISTENER;
    private float contentFadeAlpha = 0.3f;
    private LinearLayout bottomNavigation;
    private Button nextButton;
    private Button completeButton;

    public StepperLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * attrs reach only LinearLayout, since init reads none of them; the library's StepperLayout
     * takes its stepper type, button texts and colours from its own attributes here.
     */
    public StepperLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StepperLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        pager = new StepPager(context);
        pager.setId(R.id.ms_stepPager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // Only next and complete are built into this bar, while the library's bottom navigation
        // also has a back button, so in this stub back comes only from onBackClicked().
        bottomNavigation = new LinearLayout(context);
        bottomNavigation.setId(R.id.ms_bottomNavigation);
        bottomNavigation.setGravity(Gravity.END);
        nextButton = navigationButton(context, R.id.ms_stepNextButton, "Next");
        completeButton = navigationButton(context, R.id.ms_stepCompleteButton, "Complete");
        addView(bottomNavigation, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        stepperType = new StepperPageAdapter(this);
    }

    private Button navigationButton(Context context, int id, CharSequence text) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setVisibility(GONE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed();
            }
        });
        bottomNavigation.addView(button);
        return button;
    }

    /** Shows or hides the next / complete buttons under the steps (shown at first). */
    public void setShowBottomNavigation(boolean show) {
        bottomNavigation.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCompleteButtonText(CharSequence text) {
        completeButton.setText(text);
    }

    /** Shows the adapter's steps from the current position (the first one, unless restored). */
    public void setAdapter(@NonNull StepperSource adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter.getPagerAdapter());
        // The pager creates its pages on its next layout, so the step is told afterwards.
        post(new Runnable() {
            @Override
            public void run() {
                onUpdate(getCurrentStepPosition());
            }
        });
    }

    public void setListener(@Nullable StepperListener listener) {
        this.listener = listener != null ? listener : NULL_LISTENER;
    }

    public int getCurrentStepPosition() {
        return pager.getCurrentItem();
    }

    /** How far the content is dimmed by the content-fade feedback. */
    public float getContentFadeAlpha() {
        return contentFadeAlpha;
    }

    /** Next, or complete on the last step, once the current step verifies. */
    public void proceed() {
        b step = currentStep();
        if (step == null) {
            return;
        }
        c error = step.b();
        if (error != null) {
            step.a(error);
            listener.onError(error);
            return;
        }
        boolean last = getCurrentStepPosition() >= adapter.getCount() - 1;
        if (last) {
            if (step instanceof a) {
                ((a) step).c(new g());
            } else {
                complete();
            }
        } else {
            if (step instanceof a) {
                ((a) step).e(new i());
            } else {
                goToNextStep();
            }
        }
    }

    /** Back: to the previous step, or onReturn on the first one. */
    public void onBackClicked() {
        b step = currentStep();
        if (step instanceof a) {
            ((a) step).i(new e());
        } else {
            goToPrevStep();
        }
    }

    @Nullable
    private b currentStep() {
        if (adapter == null || adapter.getCount() == 0) {
            return null;
        }
        return adapter.getStepForPosition(getCurrentStepPosition());
    }

    private void goToNextStep() {
        int next = getCurrentStepPosition() + 1;
        if (adapter == null || next >= adapter.getCount()) {
            return;
        }
        onUpdate(next);
    }

    private void goToPrevStep() {
        int previous = getCurrentStepPosition() - 1;
        if (previous < 0) {
            listener.onReturn();
            return;
        }
        onUpdate(previous);
    }

    private void complete() {
        // The listener gets the stepper itself as completeButton, whereas the library hands it its
        // complete navigation button.
        listener.onCompleted(this);
    }

    private void onUpdate(int newStepPosition) {
        if (adapter == null || newStepPosition >= adapter.getCount()) {
            return;
        }
        pager.setCurrentItem(newStepPosition);
        boolean last = newStepPosition == adapter.getCount() - 1;
        nextButton.setVisibility(last ? GONE : VISIBLE);
        completeButton.setVisibility(last ? VISIBLE : GONE);
        stepperType.onStepSelected(newStepPosition, false);
        b step = adapter.getStepForPosition(newStepPosition);
        if (step != null) {
            step.g();
        }
        listener.onStepSelected(newStepPosition);
    }

    /** The steps change only through the stepper, never by swiping. */
    private static class StepPager extends ViewPager {

        StepPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }
}
