/*
 * Hosts a stepper with a single step, a RegistrationFragment built from the mode and referral
 * stored in the arguments. While attached, the fragment observes the object returned by gh.o and
 * turns its notifications into stepper moves: 1 steps back and 2 proceeds. The stepper exists only
 * from onCreateView on, so update checks it for null before using it.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixActivity;
import com.beldarix.nations.R;
import com.stepstone.stepper.AbstractFragmentStepAdapter;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.b;
import com.stepstone.stepper.c;

import java.util.Observable;
import java.util.Observer;

/**
 * The account form, for registering (NEW) and for editing the profile (EDIT): a stepper whose step
 * is the profile form (RegistrationFragment) in that mode; completing the step registers the
 * account or saves the profile. In NEW mode the form's own back and next buttons move the stepper
 * (through the session's notifications 1 and 2); in EDIT mode, where the form hides them, the
 * stepper's complete button does.
 */
public class AccountEditFragment extends Fragment implements Observer {

    private BeldaRixActivity activity;
    private ProfileModes.RegistrationMode mode;
    private String referral;
    private StepperLayout stepper;

    /**
     * The mode is stored as a Serializable and the referral as a string, which may be null;
     * onCreate reads both back under the same keys.
     */
    public static AccountEditFragment newInstance(ProfileModes.RegistrationMode mode, String referral) {
        AccountEditFragment fragment = new AccountEditFragment();
        Bundle args = new Bundle();
        args.putSerializable("mode", mode);
        args.putString("referral", referral);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activity = (BeldaRixActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be BeldaRixActivity");
        }
        // Paired with deleteObserver on the same activity in onDetach, so the observer list holds
        // this fragment only while it is attached.
        gh.o(activity).addObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        gh.o(activity).deleteObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is set only by newInstance; a fragment created any other way fails here
        // with a NullPointerException.
        mode = (ProfileModes.RegistrationMode) getArguments().getSerializable("mode");
        referral = getArguments().getString("referral");
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        activity.setFragmentTitle(this, getString(mode == ProfileModes.RegistrationMode.EDIT ? R.string.edit_account : R.string.register), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        stepper = new StepperLayout(activity);
        stepper.setBackgroundColor(Color.WHITE);
        // The stepper's own bottom bar, with its complete button labelled account_save, shows only
        // in EDIT mode.
        stepper.setShowBottomNavigation(mode == ProfileModes.RegistrationMode.EDIT);
        stepper.setCompleteButtonText(getString(R.string.account_save));
        stepper.setListener(new StepperLayout.StepperListener() {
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
                // back from the first step leaves the form
                getParentFragmentManager().popBackStack();
            }
        });
        stepper.setAdapter(new AbstractFragmentStepAdapter(getChildFragmentManager(), activity) {
            @Override
            public b getStep(int position) {
                // Every call builds a new form in the same mode with the same referral; with a
                // count of 1, only position 0 is ever asked for.
                return RegistrationFragment.newInstance(mode, referral);
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        return stepper;
    }

    /**
     * Integer.valueOf(...).equals makes a null or non-Integer argument match nothing, and any
     * value other than 1 or 2 is ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        // the form's buttons: 1 back, 2 next
        if (stepper != null && Integer.valueOf(1).equals(arg)) {
            stepper.onBackClicked();
        } else if (stepper != null && Integer.valueOf(2).equals(arg)) {
            stepper.proceed();
        }
    }
}
