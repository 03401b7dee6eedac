/*
 * Drives the three third-party sign-in buttons of BeldaRixUser in Robolectric. Each path ends in
 * assertSignedIn, which checks that the "userInfo202021" preferences hold the user id and a
 * non-empty session id, and that the home activity was started. Google is completed by feeding an
 * OK result back to the activity, and Facebook finishes on the click alone. Apple is completed by
 * calling the login dialog's WebViewClient with the redirect URL the server page would navigate
 * to.
 */
package android.support.v7;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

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

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in with Google, Facebook and Apple from the login screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private Context context;
    private BeldaRixUser user;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
        context = RuntimeEnvironment.getApplication();
        user = Robolectric.buildActivity(BeldaRixUser.class).setup().get();
    }

    private void acceptTerms() {
        ((CheckBox) user.findViewById(R.id.accept_terms_chk)).setChecked(true);
    }

    /** The server's session is stored as for the e-mail login, and the home comes next. */
    private void assertSignedIn(int uid) {
        // The preference reads come after this wait, so they see the finished sign-in.
        StandIn.until(() -> gh.o(context).r());
        assertEquals(uid, context.getSharedPreferences("userInfo202021", Context.MODE_PRIVATE).getInt("user_id", 0));
        // The default "" stands for a missing sess_id, so isEmpty fails the test when none was
        // saved.
        assertFalse(context.getSharedPreferences("userInfo202021", Context.MODE_PRIVATE).getString("sess_id", "").isEmpty());
        assertEquals(BeldaRixHome.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleNeedsTheTermsThenSignsIn() {
        // Clicked before the terms are accepted: an alert with the terms message appears and no
        // activity is started for a result.
        user.findViewById(R.id.google_login_button).performClick();
        TextView alert = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(user.getString(R.string.accept_terms_cond_alert), alert.getText().toString());
        assertNull(shadowOf(user).getNextStartedActivityForResult());

        acceptTerms();
        user.findViewById(R.id.google_login_button).performClick();
        // The intent started for a result is handed back with RESULT_OK and an empty data intent,
        // which the activity receives as the sign-in's result.
        Intent signIn = shadowOf(user).getNextStartedActivityForResult().intent;
        shadowOf(user).receiveResult(signIn, Activity.RESULT_OK, new Intent());

        StandIn.until(() -> gh.o(context).r());
        assertEquals("giulia@example.com", gh.o(context).b.c);
        assertEquals("Giulia", gh.o(context).b.f);
        // The id passed is the one read back, so the check is that the preferences agree with it
        // rather than with a fixed number.
        assertSignedIn(gh.o(context).b.a);
    }

    @Test
    public void facebookSignsInTheLinkedUser() {
        acceptTerms();
        // The first commit hides the styled Facebook button; its click path is what's left.
        user.findViewById(R.id.facebook_login_button).performClick();
        // The Facebook path ends on 1001, the same id the e-mail login in SessionTest yields.
        assertSignedIn(1001);
        assertEquals("mario@example.com", gh.o(context).b.c);
    }

    @Test
    public void appleSignsInThroughTheServerPage() {
        acceptTerms();
        user.findViewById(R.id.apple_login_button).performClick();
        // Idled so the login fragment and its dialog fragment, committed on click, exist before
        // they are looked up.
        shadowOf(getMainLooper()).idle();
        UserLoginFragment login = (UserLoginFragment) user.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Dialog dialog = ((DialogFragment) login.getChildFragmentManager().findFragmentByTag("dialog")).getDialog();
        // The WebView is found by type inside the dialog's decor view, since no id is used for it.
        WebView page = find(dialog.getWindow().getDecorView(), WebView.class);
        // The redirect_uri is URL-encoded, with %3A standing for ':' and %2F for '/'.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/login_apple_web.php?redirect_uri=beldarix%3A%2F%2Flogin_apple"));

        // the page's redirect once Apple has signed the user in
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "beldarix://login_apple?access_token=standin-apple-access-token"
                + "&id_token=standin-apple-id-token&firstName=Luca&lastName=Bianchi");

        StandIn.until(() -> gh.o(context).r());
        // The dialog must be gone once the redirect has been handled.
        assertFalse(dialog.isShowing());
        assertEquals("Luca", gh.o(context).b.f);
        assertEquals("Bianchi", gh.o(context).b.e);
        assertSignedIn(gh.o(context).b.a);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first, checking a view before its children, and returns the first match;
        // it returns null when no view in the tree has that type.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
