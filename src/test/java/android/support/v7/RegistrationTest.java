/*
 * Drives the registration step of the login screen's stepper through Robolectric. setUp ticks the
 * terms box, clicks register and takes the RegistrationFragment from the container fragment's
 * child manager. The tests then type into its fields and press its next button. Each UI action is
 * followed by idling the main looper, because fragment transactions, click handlers and dialog
 * results are posted there and would not yet have run when the assertions read the views or
 * gh.o(context).
 */
package android.support.v7;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.activity.BeldaRixUser;
import com.beldarix.nations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The registration form (stepper step 2) from the login screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Application context that the tests hand to gh.o(context).
     */
    private Context context;
    private BeldaRixUser user;
    /**
     * Set again in every setUp, as the first child of the fragment in R.id.fragment_container once
     * the register click has been processed.
     */
    private RegistrationFragment form;

    @Before
    public void setUp() throws Exception {
        // Run before the activity is built, so the screen is created against them.
        StandIn.server();
        StandIn.freshApp();
        context = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        user = Robolectric.buildActivity(BeldaRixUser.class).setup().get();
        ((android.widget.CheckBox) user.findViewById(R.id.accept_terms_chk)).setChecked(true);
        // The first commit hides the register button; its click path is what's left.
        user.findViewById(R.id.register_button).performClick();
        // The register click commits a fragment transaction that runs from the main looper;
        // without this idle the container would still hold the previous fragment.
        shadowOf(getMainLooper()).idle();
        Fragment host = user.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // get(0) expects the stepper host's current step to be its first child; an empty list
        // would throw IndexOutOfBoundsException here.
        form = (RegistrationFragment) host.getChildFragmentManager().getFragments().get(0);
    }

    private EditText field(int id) {
        // Looks only inside the form's view; getView() is null if this is called before the
        // fragment's view exists.
        return form.getView().findViewById(id);
    }

    private void next() {
        // Each press is followed by an idle so the validation, and anything it posts, is processed
        // before the caller asserts.
        form.getView().findViewById(R.id.nextBtn).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Picks the date in the birthday's date picker, as the user does. */
    private void pickBirthday(int year, int month, int day) {
        // Clicking the field opens the picker, which is then fetched as the latest dialog
        // Robolectric recorded.
        field(R.id.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in Calendar, so (1995, 2, 20) is 20 March 1995.
        picker.updateDate(year, month, day);
        // The positive button runs the same date-set listener that a user's tap would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void registersTheNewAccountAndSignsIn() {
        field(R.id.surname).setText("Neri");
        field(R.id.name).setText("Anna");
        ((RadioButton) form.getView().findViewById(R.id.gender_female)).setChecked(true);
        pickBirthday(1995, 2, 20);
        field(R.id.club_autocomplete).setText("Torino");
        next();

        StandIn.until(() -> gh.o(context).r());
        UserData registered = gh.o(context).b;
        // Only a lower bound: the value must be above 1001, the value SessionTest expects after
        // the e-mail login.
        assertTrue(registered.a > 1001);
        assertEquals("Anna", registered.f);
        assertEquals("Neri", registered.e);
        assertEquals("F", registered.g);
        // Expected as whole seconds in the default time zone, written as a string: midnight of 20
        // March 1995 in milliseconds, divided by 1000. The picker and this calendar must therefore
        // agree on zero-based months.
        assertEquals(String.valueOf(new GregorianCalendar(1995, 2, 20).getTimeInMillis() / 1000), registered.h);
        assertEquals("Torino", registered.i);
        assertFalse(registered.k.isEmpty());
        // The dialog text is read from android.R.id.message, the view an AlertDialog uses for its
        // message.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Registration completed", message.getText().toString());
        // getNextStartedActivity returns the next intent the activity started, so this checks that
        // the home was launched after registration.
        assertEquals(BeldaRixHome.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstEmptyFieldIsFlaggedInOrder() {
        // With every field empty, one press flags only the first field, in the order surname,
        // name, gender, birthday, club. Each later block fills that field and expects the error to
        // move on to the next one.
        next();
        assertEquals(form.getString(R.string.inserisci_cognome), String.valueOf(field(R.id.surname).getError()));

        field(R.id.surname).setText("Neri");
        next();
        // Filling a field and pressing again also clears that field's old error.
        assertNull(field(R.id.surname).getError());
        assertEquals(form.getString(R.string.inserisci_nome), String.valueOf(field(R.id.name).getError()));

        field(R.id.name).setText("Anna");
        next();
        RadioButton female = form.getView().findViewById(R.id.gender_female);
        // The gender error is set on the female button itself, so that is where it is read.
        assertEquals(form.getString(R.string.select_gender), String.valueOf(female.getError()));

        ((RadioButton) form.getView().findViewById(R.id.gender_male)).setChecked(true);
        next();
        assertNull(female.getError());
        assertEquals(form.getString(R.string.birthday_blank), String.valueOf(field(R.id.birthday).getError()));
        // the birthday can't be in the future
        field(R.id.birthday).performClick();
        // The picker's max date is read before any date is chosen, and it must not lie after the
        // current time.
        long maxDate = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate();
        assertTrue(maxDate <= System.currentTimeMillis());
        // Dismissed so that the next pickBirthday gets its own dialog as the latest one.
        ShadowDialog.getLatestDialog().dismiss();

        pickBirthday(1995, 2, 20);
        next();
        assertEquals(form.getString(R.string.favclub_blank), String.valueOf(field(R.id.club_autocomplete).getError()));

        // nothing was sent while a field was empty; the fields that passed are kept for the sending
        shadowOf(getMainLooper()).idle();
        // After the club error, gh.o(context).r() is still false, so no registration went through.
        // c_3.g already holds "M" from the male button.
        assertFalse(gh.o(context).r());
        assertEquals("M", gh.o(context).c_3.g);
    }

    @Test
    public void theServerChecksThatUsernameAndMailAreFree() {
        // Called directly and synchronously, without the form. Status 0 comes with a message
        // saying the mail is taken, and 1 means both values are free. The mixed-case mail is
        // expected to count as taken.
        ApiResponse taken = ServerApi.checkUsernameAndMail("", "Mario@Example.com");
        assertEquals(0, taken.status);
        assertEquals("This e-mail is already registered", taken.message);
        assertEquals(1, ServerApi.checkUsernameAndMail("anna", "anna@example.com").status);
    }
}
