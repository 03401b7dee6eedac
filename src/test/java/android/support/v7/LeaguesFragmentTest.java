/*
 * Drives the leagues hub reached through the home's menu action. Its buttons open signed-in web
 * popups or pages whose addresses carry a hex one-time token, and the guide's on-device choice
 * opens a settings fragment. A second test builds the home without a login and checks that the
 * online choices start the user activity, while the on-device one still works. The private click
 * helper returns the fragment on top after the click, so each step can assert the screen it
 * pushed.
 */
package android.support.v7;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The leagues hub: create a league, browse the public ones, join one by its invitation link. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.LoadingWebView.class)
public class LeaguesFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
    }

    private static Fragment click(BeldaRixHome home, int id) {
        HomeScreen.top(home).getView().findViewById(id).performClick();
        return HomeScreen.top(home);
    }

    @Test
    public void hubBrowsesJoinsAndCreatesLeagues() {
        BeldaRixHome home = HomeScreen.loggedIn();
        home.handleMenuAction(LeagueNavigator.HomeItem.AGGIUNGI_LEGA);
        assertTrue(HomeScreen.top(home) instanceof LeaguesFragment);
        assertEquals(home.getString(R.string.leghe), home.getSupportActionBar().getTitle());

        // The public leagues' page; when it closes the teams are reloaded (a league may have been joined).
        AtomicInteger reloads = new AtomicInteger();
        // Counts every notification; one is enough, since the wait below only needs a positive
        // count.
        Observer observer = (o, arg) -> reloads.incrementAndGet();
        // TeamsRepository is a singleton, so the observer is removed once seen to keep it from
        // counting in later steps.
        TeamsRepository.getInstance().addObserver(observer);
        click(home, R.id.leghe_pubbliche_btn);
        assertTrue(HomeScreen.webPopup().matches("https://app\\.example/fantacalcio/lega/cerca\\?ott=[0-9a-f]+"));
        ShadowDialog.getLatestDialog().dismiss();
        // The reload follows the dismissal asynchronously, hence a wait rather than an immediate
        // check.
        StandIn.until(() -> reloads.get() > 0);
        TeamsRepository.getInstance().deleteObserver(observer);

        // An invitation link pasted without its scheme opens over https, signed in.
        EditText link = HomeScreen.top(home).getView().findViewById(R.id.link_invito);
        // Entered with no scheme; the expected address gains https and the token.
        link.setText("app.example/fantacalcio/lega/invito/amici");
        click(home, R.id.entra_btn);
        assertTrue(HomeScreen.webPopup().matches("https://app\\.example/fantacalcio/lega/invito/amici\\?ott=[0-9a-f]+"));
        // The field is emptied once the link has been opened.
        assertEquals("", link.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Create: private and public leagues are made on the site's form, signed in; on-device ones here.
        assertTrue(click(home, R.id.add_league_btn) instanceof LeagueGuideFragment);
        Fragment form = click(home, R.id.lega_privata_btn);
        // The form page loads asynchronously, so its address is only read once the fragment
        // reports one.
        StandIn.until(() -> HomeScreen.webPage(form) != null);
        // The type and showContentOnly parameters precede the token in the form's address.
        assertTrue(HomeScreen.webPage(form).matches("https://app\\.example/fantacalcio/lega/crea\\?tipo=privata&showContentOnly=1&ott=[0-9a-f]+"));
        home.onBackPressed();
        Fragment publicForm = click(home, R.id.lega_pubblica_btn);
        StandIn.until(() -> HomeScreen.webPage(publicForm) != null);
        // Only the type parameter differs from the private form.
        assertTrue(HomeScreen.webPage(publicForm).contains("tipo=pubblica"));
        home.onBackPressed();
        assertTrue(click(home, R.id.lega_ondevice_btn) instanceof LeagueSettingsFragment);
    }

    @Test
    public void onlineLeaguesNeedTheLoginOnDeviceOnesDoNot() {
        // Built directly rather than through the logged-in helper, so no session exists.
        BeldaRixHome home = Robolectric.buildActivity(BeldaRixHome.class).setup().get();
        home.handleMenuAction(LeagueNavigator.HomeItem.AGGIUNGI_LEGA);
        click(home, R.id.add_league_btn);

        click(home, R.id.lega_privata_btn);
        // Without a session the private choice starts the user activity, and the guide stays on
        // top instead of opening a form.
        assertEquals(BeldaRixUser.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(HomeScreen.top(home) instanceof LeagueGuideFragment);

        // The on-device choice needs no session and still opens its settings.
        assertTrue(click(home, R.id.lega_ondevice_btn) instanceof LeagueSettingsFragment);
    }
}
