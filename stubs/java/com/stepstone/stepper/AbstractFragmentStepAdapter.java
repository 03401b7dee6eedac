// Stand-in for material-stepper (com.stepstone.stepper, not served by any registry), written from
// the callers in this tree (StepperSource; the host activity builds its steps with it).
package com.stepstone.stepper;

import android.content.Context;
import android.support.v7.StepperSource;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Steps that are fragments: a subclass creates each one in getStep(position) (a Fragment that
 * implements {@link b}) and gives getCount(); the adapter keeps the instances the pager shows so
 * the stepper finds them again, also after the fragments are restored.
 */
public abstract class AbstractFragmentStepAdapter extends FragmentPagerAdapter implements StepperSource {

    @NonNull
    protected final Context context;

    private final SparseArray<b> steps = new SparseArray<>();

    public AbstractFragmentStepAdapter(@NonNull FragmentManager fragmentManager, @NonNull Context context) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @NonNull
    @Override
    public final Fragment getItem(int position) {
        return (Fragment) getStep(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object step = super.instantiateItem(container, position);
        steps.put(position, (b) step);
        return step;
    }

    @Override
    public b getStepForPosition(int position) {
        return steps.get(position);
    }

    @NonNull
    @Override
    public StepState getStepState(int position) {
        return new StepState(null);
    }

    @Override
    public PagerAdapter getPagerAdapter() {
        return this;
    }
}
