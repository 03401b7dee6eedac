/*
 * Tests the league admin dashboard. After login the spinner's second team (fantasyId 201) is
 * picked and its league-management row opened. Its menus must then open web popups carrying the
 * league's id, and its invite must reach the share chooser. LoadingWebView makes those popups show
 * once their page has loaded.
 */
package com.beldarix.beldarix2015.fragment.dashboard;

import android.support.v7.SelectedTeam;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The league's admin dashboard: its menus open the league's pages of the site, signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.LoadingWebView.class)
public class LeagueDashboardFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
    }

    @Test
    public void adminMenusOpenTheLeaguePages() {
        BeldaRixHome home = HomeScreen.loggedIn();
        ((Spinner) home.findViewById(R.id.teamSpinner)).setSelection(1);
        // The wait makes the league menu reflect the team just picked before it is tapped.
        StandIn.until(() -> SelectedTeam.getInstance().team != null && SelectedTeam.getInstance().team.fantasyId == 201);
        HomeScreen.tap(home.findViewById(R.id.dashboard_menu_lega), home.getString(R.string.gestione_lega));
        // top idles first, so the fragment found is the one the tap put on screen.
        Fragment screen = HomeScreen.top(home);
        assertTrue(screen instanceof LeagueDashboardFragment);
        View view = screen.getView();
        assertEquals("Paolo FC", ((TextView) view.findViewById(R.id.team)).getText().toString());
        assertEquals("Lega Ufficio", ((TextView) view.findViewById(R.id.lega)).getText().toString());
        assertEquals(home.getString(R.string.gestione_lega), home.getSupportActionBar().getTitle());

        HomeScreen.tap(view.findViewById(R.id.dashboard_menu_generali), home.getString(R.string.info_generali));
        assertTrue(HomeScreen.webPopup().matches("https://app\\.example/fantacalcio/info-generali-lega/502\\?ott=[0-9a-f]+"));
        // Dismissing makes the next webPopup call wait for the new dialog instead of reading this
        // one.
        ShadowDialog.getLatestDialog().dismiss();
        HomeScreen.tap((RecyclerView) view.findViewById(R.id.dashboard_menu_altro), home.getString(R.string.elimina_lega));
        assertTrue(HomeScreen.webPopup().matches("https://app\\.example/fantacalcio/lega/elimina/502\\?ott=[0-9a-f]+"));
        ShadowDialog.getLatestDialog().dismiss();

        view.findViewById(R.id.invita_alla_lega).performClick();
        // Activities started earlier, such as the home after login, are skipped until the chooser
        // appears.
        String invitation = HomeScreen.sharedText(home);
        assertTrue(invitation, invitation.contains("Lega Ufficio"));
    }
}
