/*
 * Robolectric tests of the account area. Each test starts from StandIn.server() and
 * StandIn.freshApp(), then drives real activities and fragments by clicking views and answering
 * activity results. After waiting through StandIn.until, it checks gh.o(context) and the
 * "userInfo202021" preferences. top() idles the main looper so pending fragment transactions have
 * run before the current fragment is looked up.
 */
package android.support.v7;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.activity.BeldaRixUser;
import com.beldarix.nations.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account: settings screens, the profile with its picture, the profile editor. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Runs before the Context is fetched, so every test uses the application left by
        // StandIn.freshApp().
        StandIn.server();
        StandIn.freshApp();
        context = RuntimeEnvironment.getApplication();
    }

    private BeldaRixUser loginScreen() {
        BeldaRixUser user = Robolectric.buildActivity(BeldaRixUser.class).setup().get();
        ((CheckBox) user.findViewById(R.id.accept_terms_chk)).setChecked(true);
        return user;
    }

    private BeldaRixHome home() {
        // The home activity is built only once gh.o(context).r() holds, so its setup sees that
        // state.
        StandIn.until(() -> gh.o(context).r());
        return Robolectric.buildActivity(BeldaRixHome.class).setup().get();
    }

    private static Fragment top(BeldaRixHome home) {
        // Fragment transactions are posted to the main looper; idling it first lets the lookup see
        // the latest committed fragment.
        shadowOf(getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String title(BeldaRixHome home) {
        // String.valueOf turns a null title into "null" instead of throwing, so a missing title
        // fails the assertion rather than the helper.
        return String.valueOf(home.getSupportActionBar().getTitle());
    }

    @Test
    public void settingsScreensOpen() {
        BeldaRixHome home = HomeScreen.loggedIn();

        BottomNavigationView tabs = home.findViewById(R.id.home_tabs);
        tabs.setSelectedItemId(R.id.tab_settings);
        assertTrue(top(home) instanceof GeneralSettingsFragment);
        assertEquals(home.getString(R.string.settings_title), title(home));
        SwitchCompat liveVotes = home.findViewById(R.id.settings_live_votes);
        // The current state is read first, so the test passes whichever way the switch starts.
        boolean live = liveVotes.isChecked();
        liveVotes.performClick();
        // The mode is reloaded into CacheHelper before liveVotesMode is read, so the check covers
        // what the click changed rather than an earlier cached value.
        CacheHelper.getInstance().loadLiveMode(home);
        assertEquals(!live, CacheHelper.getInstance().liveVotesMode);

        tabs.setSelectedItemId(R.id.tab_account);
        assertTrue(top(home) instanceof AccountSettingsFragment);
        assertEquals(home.getString(R.string.settings_account_title), title(home));

        home.findViewById(R.id.account_edit).performClick();
        assertTrue(top(home) instanceof AccountEditFragment);
        assertEquals(home.getString(R.string.edit_account), title(home));

        // no menu entry opens the registration in the home yet
        LeagueNavigator.showRegister(home);
        // Registration reuses AccountEditFragment, so only the title tells it apart from the
        // editor.
        assertTrue(top(home) instanceof AccountEditFragment);
        assertEquals(home.getString(R.string.register), title(home));
    }

    @Test
    public void accountShowsTheServerDetailsAndUploadsAPicture() throws Exception {
        BeldaRixHome home = HomeScreen.loggedIn();
        ((BottomNavigationView) home.findViewById(R.id.home_tabs)).setSelectedItemId(R.id.tab_account);
        // Called for its looper idle, so the tab switch is done before the account views are read.
        top(home);
        // The name is filled in later, so the test waits for "mario" and only then checks the mail
        // field.
        StandIn.until(() -> "mario".contentEquals(((TextView) home.findViewById(R.id.account_name)).getText()));
        assertEquals("mario@example.com", ((TextView) home.findViewById(R.id.account_mail)).getText().toString());

        home.findViewById(R.id.account_picture).performClick();
        // The click must start a picker for result with ACTION_GET_CONTENT. That intent is then
        // answered as if the user had chosen a picture.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picture = Uri.parse("content://pictures.example/me.png");
        // The content resolver is told which bytes the URI yields, so reading the picked picture
        // returns the PNG from png().
        shadowOf(home.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png()));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        // Waits for gh.o(context).b.d to start with the users/1001- prefix, then checks that the
        // same string was stored under "user_picture".
        StandIn.until(() -> gh.o(context).b.d.startsWith("https://img.example/users/1001-"));
        assertEquals(gh.o(context).b.d, context.getSharedPreferences("userInfo202021", Context.MODE_PRIVATE).getString("user_picture", ""));
    }

    /** A signed-in user whose profile lacks gender and birthday is asked to complete it, and saves. */
    @Test
    public void incompleteProfileIsCompletedInTheEditor() {
        BeldaRixUser user = loginScreen();
        user.findViewById(R.id.google_login_button).performClick();
        // The sign-in activity started by the Google button is answered OK with an empty intent.
        shadowOf(user).receiveResult(shadowOf(user).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        BeldaRixHome home = home();
        // Idling lets the dialog fragment be shown before it is looked up by its tag.
        shadowOf(getMainLooper()).idle();
        DialogFragment complete = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("user_account_complete_fragment");
        assertTrue(complete.getDialog().isShowing());

        ((androidx.appcompat.app.AlertDialog) complete.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Fragment editor = top(home);
        assertTrue(editor instanceof AccountEditFragment);
        // The form is the editor's first child fragment, and its surname and name must arrive
        // prefilled.
        RegistrationFragment form = (RegistrationFragment) editor.getChildFragmentManager().getFragments().get(0);
        assertEquals("Verdi", ((EditText) form.getView().findViewById(R.id.surname)).getText().toString());
        assertEquals("Giulia", ((EditText) form.getView().findViewById(R.id.name)).getText().toString());
        ((RadioButton) form.getView().findViewById(R.id.gender_female)).setChecked(true);
        form.getView().findViewById(R.id.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero. The positive button applies the date, and the
        // idle that follows lets it reach the form.
        picker.updateDate(1995, 2, 20);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ((EditText) form.getView().findViewById(R.id.club_autocomplete)).setText("Genoa");
        // The complete button of the com.stepstone.stepper library submits the form.
        home.findViewById(com.stepstone.stepper.R.id.ms_stepCompleteButton).performClick();

        // Waits for "Genoa" in gh.o(context).b.i, then checks b.g as "F", that q() is false, and
        // the club stored under "user_favclub".
        StandIn.until(() -> "Genoa".equals(gh.o(context).b.i));
        assertEquals("F", gh.o(context).b.g);
        assertFalse(gh.o(context).q());
        assertEquals("Genoa", context.getSharedPreferences("userInfo202021", Context.MODE_PRIVATE).getString("user_favclub", ""));
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 8×8 RGB image encoded as PNG by ImageIO, which is available because Robolectric
        // tests run on the desktop JVM.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
