/*
 * Drives one step of a stepper-based registration or profile edit, with inputs for surname, name,
 * gender, birthday and favorite club. Unless the mode is NEW, the inputs are pre-filled from
 * gh.o(activity).b, and validation copies each accepted value into gh.o(activity).c_3. When c is
 * called in NEW mode, RegisterTask sends c_3 to ServerApi.register off the UI thread. On status 1
 * it builds a UserData from the reply and passes it to gh.o(activity).t. Between onAttach and
 * onDetach the fragment observes the object from gh.o(activity) and refills the fields when
 * notified with 0.
 */
package android.support.v7;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixActivity;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;
import com.google.android.material.button.MaterialButton;
import com.stepstone.stepper.StepperLayout;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 */
public class RegistrationFragment extends Fragment implements com.stepstone.stepper.a, Observer {

    /**
     * Set in onAttach; the gh.o calls and dialogs in this class use it, so the fragment must be
     * attached first.
     */
    public BeldaRixActivity activity;
    private ProfileModes.RegistrationMode mode;
    private String referral;

    private EditText surnameInput;
    private EditText nameInput;
    private RadioGroup genderGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private EditText birthdayInput;
    private DatePickerDialog datePicker;
    private AppCompatAutoCompleteTextView clubInput;
    private MaterialButton backButton;
    private MaterialButton nextButton;
    private NestedScrollView scrollView;
    private ArrayAdapter<CharSequence> clubAdapter;
    /**
     * Holds the birthday as whole seconds since the epoch despite the name: the picker divides
     * milliseconds by 1000, and populateFields multiplies back by 1000.
     */
    private long birthdayMillis;

    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    public RegisterTask registerTask;

    /**
     * This is the only place the mode and referral arguments are set. onCreate reads them back, so
     * a fragment made any other way fails there on a null arguments bundle.
     */
    public static RegistrationFragment newInstance(ProfileModes.RegistrationMode mode, String codeBatch) {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle args = new Bundle();
        args.putSerializable("mode", mode);
        args.putString("referral", codeBatch);
        fragment.setArguments(args);
        return fragment;
    }

    private void createDatePicker() {
        Calendar now = Calendar.getInstance();
        // The picker opens on today's date; populateFields moves it to a stored birthday.
        datePicker = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based like GregorianCalendar's, so
                        // monthOfYear passes through unchanged. Example: a calendar time of
                        // 1,500,000 ms is stored as 1500.
                        GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                        birthdayMillis = calendar.getTimeInMillis() / 1000;
                        birthdayInput.setText(AppUtils.DateUtils.formatDateShort(birthdayMillis));
                        datePicker.dismiss();
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));

        // Days after the present cannot be picked, so the dialog cannot produce a future birthday.
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    private void populateFields() {

        // NEW mode leaves every field empty.
        if (mode == ProfileModes.RegistrationMode.NEW)
            return;

        surnameInput.setText(gh.o(activity).b.e);
        nameInput.setText(gh.o(activity).b.f);

        String gender = gh.o(activity).b.g;
        if (gender != null) {
            // Both buttons are set, so a value other than M or F leaves neither checked.
            maleButton.setChecked(gender.equals("M"));
            femaleButton.setChecked(gender.equals("F"));
        }

        String birthday = gh.o(activity).b.h;
        if (birthday != null && birthday.length() > 0) {
            Calendar c = Calendar.getInstance();

            // A stored value that is not a whole number throws NumberFormatException here.
            birthdayMillis = Long.valueOf(birthday);

            c.setTimeInMillis(birthdayMillis * 1000);
            // This needs datePicker to exist, which is why onCreateView calls createDatePicker
            // before populateFields.
            datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            birthdayInput.setText(AppUtils.DateUtils.formatDateShort(birthdayMillis));
        }

        String favoriteClub = gh.o(activity).b.i;
        if (favoriteClub != null && favoriteClub.length() > 0)
            clubInput.setText(favoriteClub);
    }

    @Override
    public void a(@NonNull com.stepstone.stepper.c error) {
    }

    /**
     * Returns null when every field is filled. Otherwise it returns an error with the message for
     * the first empty field, checking surname, name, gender, birthday and club in that order.
     * Fields that passed before a failure are already written into c_3, and only the failing field
     * gets an error and is scrolled to.
     */
    @Nullable
    @Override
    public com.stepstone.stepper.c b() {
        // reset errors
        surnameInput.setError(null);
        nameInput.setError(null);
        birthdayInput.setError(null);
        femaleButton.setError(null);
        clubInput.setError(null);

        // Validate fields before sending request
        String surname = surnameInput.getText().toString();
        if (TextUtils.isEmpty(surname)) {
            surnameInput.setError(getString(R.string.inserisci_cognome));
            scrollToView(surnameInput);
            return new com.stepstone.stepper.c(getString(R.string.inserisci_cognome));
        } else {
            gh.o(activity).c_3.e = surname;
        }

        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameInput.setError(getString(R.string.inserisci_nome));
            scrollToView(nameInput);
            return new com.stepstone.stepper.c(getString(R.string.inserisci_nome));
        } else {
            gh.o(activity).c_3.f = name;
        }

        // With no button checked the id is -1, findViewById returns null and gender becomes empty,
        // which fails the check. The value stored is the checked button's label text.
        RadioButton radioButton = getView().findViewById(genderGroup.getCheckedRadioButtonId());
        String gender = radioButton == null ? "" : radioButton.getText().toString();
        if (TextUtils.isEmpty(gender)) {
            femaleButton.setError(getString(R.string.select_gender));
            scrollToView(femaleButton);
            return new com.stepstone.stepper.c(getString(R.string.select_gender));
        } else {
            gh.o(activity).c_3.g = gender;
        }

        // Only the displayed text is checked for emptiness; the value stored is birthdayMillis,
        // set by the picker or by populateFields.
        String birthdayString = birthdayInput.getText().toString();
        if (TextUtils.isEmpty(birthdayString)) {
            birthdayInput.setError(getString(R.string.birthday_blank));
            scrollToView(birthdayInput);
            return new com.stepstone.stepper.c(getString(R.string.birthday_blank));
        } else {
            gh.o(activity).c_3.h = String.valueOf(birthdayMillis);
        }

        String favoriteClub = clubInput.getText().toString();
        if (TextUtils.isEmpty(favoriteClub)) {
            clubInput.setError(getString(R.string.favclub_blank));
            scrollToView(clubInput);
            return new com.stepstone.stepper.c(getString(R.string.favclub_blank));
        } else {
            gh.o(activity).c_3.i = favoriteClub;
        }

        return null;
    }

    @Override
    public void c(StepperLayout.g callback) {

        // In NEW mode each call starts a fresh RegisterTask. In any other mode gh.m(activity) is
        // called and no task is started here.
        if (mode == ProfileModes.RegistrationMode.NEW) {
            registerTask = new RegisterTask();
            registerTask.execute();
        } else {
            gh.m(activity);
        }
    }

    @Override
    public void e(StepperLayout.i callback) {
    }

    @Override
    public void g() {
        // Logs the screen event, with the referral passed to newInstance, each time g is called.
        Analytics.EventBuilder screen = Analytics.ScreenBuilder.create(activity);
        screen.setName("s_authRegisterStep2");
        screen.setReferral(referral);
        screen.log();
    }

    @Override
    public void i(StepperLayout.e callback) {
        // Passes straight to callback.b() with no validation.
        callback.b();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that is not a BeldaRixActivity fails here with the context named in the
            // message.
            activity = (BeldaRixActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onViewSelected");
        }

        // Paired with deleteObserver in onDetach, so a detached fragment stops receiving updates.
        gh.o(activity).addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = (ProfileModes.RegistrationMode) getArguments().getSerializable("mode");
        referral = getArguments().getString("referral");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_reg_step2, container, false);

        scrollView = rootView.findViewById(R.id.nestedScrollView);
        surnameInput = rootView.findViewById(R.id.surname);
        nameInput = rootView.findViewById(R.id.name);
        genderGroup = rootView.findViewById(R.id.gender);
        femaleButton = rootView.findViewById(R.id.gender_female);
        maleButton = rootView.findViewById(R.id.gender_male);
        birthdayInput = rootView.findViewById(R.id.birthday);
        birthdayInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.show();
            }
        });

        clubAdapter = ArrayAdapter.createFromResource(activity,
                R.array.club_arrays, android.R.layout.simple_spinner_item);
        clubAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        clubInput = rootView.findViewById(R.id.club_autocomplete);
        clubInput.setAdapter(clubAdapter);

        createDatePicker();

        backButton = rootView.findViewById(R.id.backBtn);
        // Both navigation buttons are visible only in NEW mode. They notify observers with 1 and
        // 2, values that update ignores because it reacts only to 0.
        backButton.setVisibility(mode == ProfileModes.RegistrationMode.NEW ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gh.o(activity).notifyObservers(1);
            }
        });

        nextButton = rootView.findViewById(R.id.nextBtn);
        nextButton.setVisibility(mode == ProfileModes.RegistrationMode.NEW ? View.VISIBLE : View.GONE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gh.o(activity).notifyObservers(2);
            }
        });

        populateFields();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // A cancelled task never reaches showProgress(false) in onPostExecute, so the progress
        // indicator is hidden here instead.
        if (registerTask != null && registerTask.getStatus() != AsyncTask.Status.FINISHED) {
            registerTask.cancel(true);
            if (activity != null)
                activity.showProgress(false);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        gh.o(activity).deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void scrollToView(final View view) {
        if (scrollView != null) {
            // Posting defers the scroll until already-queued UI work, such as layout, has run. It
            // then scrolls to the view's bottom coordinate within its parent and focuses the view.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, view.getBottom());
                    view.requestFocus();
                }
            });
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg must be an Integer. Only 0 from a gh source refills the fields, so the 1 and 2 sent
        // by the buttons leave them untouched.
        if (o instanceof gh && (int) arg == 0) {
            populateFields();
        }
    }

    /**
     * Sends the c_3 data as a registration request on a background thread and handles the reply on
     * the UI thread.
     */
    private class RegisterTask extends AsyncTask<String, Void, ApiResponse> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the event is logged and progress
            // shown before the request starts.
            Analytics.EventBuilder ev = Analytics.EventBuilder.create(activity);
            ev.setName("e_authRegister");
            ev.log();

            activity.showProgress(true);
        }

        @Override
        protected ApiResponse doInBackground(String... params) {

            // A task cancelled before it runs sends nothing.
            if (isCancelled())
                return null;

            try {
                // c_3.a is reset to 0 before c_3.a() supplies the "user" entry of the request
                // body.
                gh.o(activity).c_3.a = 0;

                org.json.b postBody = new org.json.b();
                postBody.E("user", gh.o(activity).c_3.a());
                return ServerApi.register(postBody);

            } catch (Exception e) {
                // Any exception while building or sending becomes a null result, which
                // onPostExecute reports as a connection error.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse res) {

            // onDestroy cancels the task, so after cancellation the activity's progress and
            // dialogs are left alone.
            if (isCancelled())
                return;

            activity.showProgress(false);

            if (res != null) {

                // A reply dialog appears only for a non-empty message. For status 1 or 2 it also
                // gets an xy whose a calls activity.onBackPressed.
                if (res.message.length() > 0) {
                    com.fp.materialdialog.MaterialDialog dialog = hh.t.b(activity, res.message);

                    if (res.status == 1 || res.status == 2) {
                        dialog.m(new xy() {
                            @Override
                            public void a(vy dialogHandle) {
                                activity.onBackPressed();
                            }
                        });
                    }

                    dialog.o();
                }

                // Only status 1 with data builds a user; any other status just shows the message
                // dialog.
                if (res.status == 1) {
                    if (res.data != null) {

                        // build the registered user from the response and store it in the session
                        UserData user = new UserData();
                        try {
                            // none of the calls below declare JSONException
                            if (false) {
                                throw (JSONException) null;
                            }
                            user.a = res.data.f("user").d("uid");
                            user.b = res.data.f("user").h("name");
                            user.c = res.data.f("user").z("mail");
                            user.d = res.data.f("user").h("picture");

                            user.k = res.data.f("session").h("sessid");
                            user.m = res.data.f("session").g("created");
                            user.l = res.data.f("session").x("expired");

                            // user.j is computed from the inApps entry together with the uid as a
                            // string.
                            user.j = AppUtils.JsonUtils.enabledKeyHashes(res.data.f("inApps"), String.valueOf(user.a));

                            user.f = res.data.f("user").z("nome");
                            user.e = res.data.f("user").z("cognome");
                            user.g = res.data.f("user").z("sesso");
                            user.h = res.data.f("user").z("data_di_nascita");
                            user.i = res.data.f("user").z("club_del_cuore");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        gh.o(activity).t(user);
                    }
                }

            } else {
                // A null result, from an exception in doInBackground, shows the connection-error
                // dialog.
                hh.t.b(activity,
                        getString(R.string.errore_connessione)).o();
            }
        }
    }
}
