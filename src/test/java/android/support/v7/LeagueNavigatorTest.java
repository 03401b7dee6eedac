/*
 * Drives the home's league and Serie A menus after a login. Each tap picks a tile by its label,
 * and the test checks what ends up on top: a dashboard fragment carrying the league and team ids
 * as arguments, a dialog popup whose address ends with the league id and a hex one-time token, or
 * a page shown inside a fragment. Between taps a back press or a dismissed dialog returns control
 * to the home, so every tap starts from the same menu.
 */
package android.support.v7;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.fragment.dashboard.LeagueDashboardFragment;
import com.beldarix.beldarix2015.fragment.dashboard.MarketDashboardFragment;
import com.beldarix.nations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The league menu of the home: each tile opens its screen, or its page of the site signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.LoadingWebView.class)
public class LeagueNavigatorTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the same server data and a reset app state, so results don't
        // depend on test order.
        StandIn.server();
        StandIn.freshApp();
    }

    @Test
    public void homeMenuTilesOpenTheirScreensOrPages() {
        BeldaRixHome home = HomeScreen.loggedIn();
        // The market tile reads the selected team, which arrives asynchronously after the login,
        // hence the wait before the first tap.
        StandIn.until(() -> SelectedTeam.getInstance().team != null);

        // The market of the team picked: its league and the team itself.
        HomeScreen.tap(home.findViewById(R.id.dashboard_menu_lega), home.getString(R.string.area_mercato));
        Fragment market = HomeScreen.top(home);
        assertTrue(market instanceof MarketDashboardFragment);
        // Both ids come from the server's data for the selected team, passed as the fragment's
        // arguments.
        assertEquals(501, market.getArguments().getLong("idlega"));
        assertEquals(101, market.getArguments().getLong("idsquadra"));
        // Pops the market so the next tap is made on the home's menu again.
        home.onBackPressed();

        HomeScreen.tap(home.findViewById(R.id.dashboard_menu_lega), home.getString(R.string.gestione_lega));
        assertTrue(HomeScreen.top(home) instanceof LeagueDashboardFragment);
        home.onBackPressed();

        // The league's chat page, as the server gives it, opens signed in with a one-time token.
        HomeScreen.tap(home.findViewById(R.id.dashboard_menu_lega), home.getString(R.string.chat_lega));
        String chat = HomeScreen.webPopup();
        // The token differs on each opening, so only its form is matched; the path ends with the
        // league id 501.
        assertTrue(chat, chat.matches("https://app\\.example/.*501\\?ott=[0-9a-f]+"));
        // Closes the popup so the next tap reaches the home's menu and not the dialog.
        ShadowDialog.getLatestDialog().dismiss();

        HomeScreen.tap(home.findViewById(R.id.dashboard_menu_seriea), home.getString(R.string.voti_ufficiali));
        assertEquals("https://app.example/fantacalcio/voti-serie-A-webview", HomeScreen.webPage(HomeScreen.top(home)));
    }
}
