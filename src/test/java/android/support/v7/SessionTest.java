/*
 * Covers the session lifecycle in Robolectric: e-mail login from BeldaRixUser, fetching and
 * caching the user's teams through TeamsRepository, logout, an expired session and an unreachable
 * server. Each test starts from StandIn.server() and StandIn.freshApp(), then either drives the
 * login screen or begins from HomeScreen.loggedIn(). Asynchronous results are awaited with
 * StandIn.until. Saved state is checked directly in the "userInfo202021" shared preferences and in
 * the cache dir. TeamsRepository is a singleton shared by all tests, so observers added to it are
 * removed again.
 */
package android.support.v7;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldarix.beldarix2015.HomeScreen;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, log out, my teams and the expired session, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns a new login activity on every call, taken through create, start and resume.
     */
    private BeldaRixUser loginScreen() {
        return Robolectric.buildActivity(BeldaRixUser.class).setup().get();
    }

    /** Fills the e-mail form that the hidden e-mail button opens, and sends it. */
    private Dialog emailLogin(BeldaRixUser user, String mail, String password) {
        // The hidden button reacts to a long click, not a plain one.
        user.findViewById(R.id.email_login_hidden_button).performLongClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.login_email)).setText(mail);
        ((EditText) form.findViewById(R.id.login_password)).setText(password);
        // android.R.id.button1 is the dialog's positive button.
        form.findViewById(android.R.id.button1).performClick();
        // Returned so callers can tell whether it stays open (refused input) or is replaced by
        // another dialog (server answer).
        return form;
    }

    @Test
    public void emailLoginSavesTheSessionAndGoesHome() {
        BeldaRixUser user = loginScreen();
        emailLogin(user, "mario@example.com", "password1");
        StandIn.until(() -> gh.o(context).r());

        // The same 1001 must be saved under user_id, where the default 0 would mean nothing was
        // stored.
        assertEquals(1001, gh.o(context).b.a);
        assertEquals(1001, context.getSharedPreferences("userInfo202021", Context.MODE_PRIVATE).getInt("user_id", 0));
        assertFalse(gh.o(context).b.k.isEmpty());
        // The login screen must both start the home and finish itself.
        Intent next = shadowOf(user).getNextStartedActivity();
        assertEquals(BeldaRixHome.class.getName(), next.getComponent().getClassName());
        assertTrue(user.isFinishing());

        // The home is built from the very intent the login started, so any extras it carries reach
        // the home.
        BeldaRixHome home = Robolectric.buildActivity(BeldaRixHome.class, next).setup().get();
        Spinner teams = home.findViewById(R.id.teamSpinner);
        // The adapter is set asynchronously, so both its presence and a count of 2 are awaited.
        StandIn.until(() -> teams.getAdapter() != null && teams.getAdapter().getCount() == 2);
        assertEquals("Real Mario", ((Team) teams.getAdapter().getItem(0)).teamName);
        assertEquals("Paolo FC", ((Team) teams.getAdapter().getItem(1)).teamName);
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        BeldaRixUser user = loginScreen();
        Dialog form = emailLogin(user, "mario@example.com", "wrong");
        // Waits until a different dialog object replaces the form; the comparison is by identity.
        StandIn.until(() -> ShadowDialog.getLatestDialog() != form);

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Wrong e-mail or password", message.getText().toString());
        assertFalse(gh.o(context).r());
    }

    @Test
    public void emptyFieldIsRefused() {
        BeldaRixUser user = loginScreen();
        Dialog form = emailLogin(user, "mario@example.com", "");

        // The form stays open and the password field shows an error, and no session results.
        assertTrue(form.isShowing());
        assertNotNull(((EditText) form.findViewById(R.id.login_password)).getError());
        assertFalse(gh.o(context).r());
    }

    @Test
    public void myTeamsAreFetchedCachedAndObserved() {
        BeldaRixHome home = HomeScreen.loggedIn();
        AtomicInteger notified = new AtomicInteger();
        // Counts notifications from TeamsRepository, a java.util.Observable, so the test can wait
        // for the refresh to report.
        Observer observer = (o, arg) -> notified.incrementAndGet();
        TeamsRepository.getInstance().addObserver(observer);

        TeamsRepository.refreshTeams(home, true, false);
        StandIn.until(() -> notified.get() > 0);

        assertEquals(2, TeamsRepository.getInstance().teams.size());
        assertEquals("Real Mario", TeamsRepository.getInstance().teams.get(0).teamName);
        assertEquals(501, TeamsRepository.getInstance().teams.get(0).league.leagueId);
        // The fetched teams are also cached as JSON under "leagues_202021" / "squadre1001".
        assertNotNull(com.beldarix.beldarix2015.util.AppUtils.JsonUtils.readCachedJson(home, "leagues_202021", "squadre1001"));
        // Removed because the repository instance outlives this test.
        TeamsRepository.getInstance().deleteObserver(observer);
    }

    @Test
    public void logoutClearsSessionAndCachesAndShowsLogin() {
        BeldaRixHome home = HomeScreen.loggedIn();
        // Teams are loaded first, so the logout has a list and a cache to clear.
        TeamsRepository.refreshTeams(home, true, false);
        StandIn.until(() -> !TeamsRepository.getInstance().teams.isEmpty());

        // gh.k(home) is the call under test; every assertion after it checks its effects.
        gh.k(home);
        StandIn.until(() -> !gh.o(context).r());

        // user_id is back to the default 0.
        assertEquals(0, context.getSharedPreferences("userInfo202021", Context.MODE_PRIVATE).getInt("user_id", 0));
        assertTrue(TeamsRepository.getInstance().teams.isEmpty());
        // The directory must still exist, because File.list() returns null for a missing one and
        // this line would throw. It must also hold no entries.
        assertEquals(0, new File(home.getCacheDir(), "leagues_202021").list().length);
        assertEquals(BeldaRixUser.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void expiredSessionSendsTheUserToLogIn() {
        BeldaRixHome home = HomeScreen.loggedIn();
        // Only the server is changed; the app meets the expiry in the answer to its next refresh.
        StandIn.server().expireSessions();

        TeamsRepository.refreshTeams(home, true, false);
        StandIn.until(() -> !gh.o(context).r());

        assertEquals(BeldaRixUser.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableServerReportsAConnectionError() {
        BeldaRixHome home = HomeScreen.loggedIn();
        String server = System.getProperty(ApiRequest.SERVER_PROPERTY);
        // Requests are pointed at a local port where the test expects the connection to fail. The
        // old value is restored in finally so later tests reach the server again.
        System.setProperty(ApiRequest.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            TeamsRepository.refreshTeams(home, true, false);
            StandIn.until(() -> ShadowToast.getLatestToast() != null);
        } finally {
            System.setProperty(ApiRequest.SERVER_PROPERTY, server);
        }
        assertEquals(home.getString(R.string.errore_connessione), ShadowToast.getTextOfLatestToast());
        // Unlike the expired session, a connection error leaves gh.o(context).r() true.
        assertTrue(gh.o(context).r());
    }
}
