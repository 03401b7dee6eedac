/*
 * Drives the logged-in home's dashboard under Robolectric. A team saved on the device, together
 * with a contest league id in the preferences, decides what the team spinner lists; each pick
 * rebuilds the league and Serie A menus and shows or hides the contest, invitation, conversion and
 * promo panels. Helpers read the menus' adapters and the views' visibility. StandIn.until holds a
 * test until the pick has reached SelectedTeam. The second test follows the promo card, the
 * invitation share and the closing of the invitation panel, then checks that the promo stays
 * hidden when the server offers none.
 */
package com.beldarix.beldarix2015.fragment.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.FantaDbManager;
import android.support.v7.HomeMenuAdapter;
import android.support.v7.HomeMenuItem;
import android.support.v7.League;
import android.support.v7.LeagueNavigator.HomeItem;
import android.support.v7.Team;
import android.support.v7.SelectedTeam;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home dashboard: the user's teams, the menus and panels of the team picked. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.LoadingWebView.class)
public class DashboardFragmentTest {

    private Context context;

    /**
     * Each test begins from StandIn.server() and StandIn.freshApp(); freshApp is called again
     * before a new home is built mid-test.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the HomeItem of each adapter entry in adapter order, so the assertEquals calls that
     * use it also check menu order.
     */
    private static List<HomeItem> menu(BeldaRixHome home, int id) {
        List<HomeItem> items = new ArrayList<>();
        for (HomeMenuItem item : ((HomeMenuAdapter) ((RecyclerView) home.findViewById(id)).getAdapter()).getItems()) {
            items.add(item.getItem());
        }
        return items;
    }

    /** Whether the menu's item may act for the team picked (else it is drawn faded). */
    private static boolean enabled(BeldaRixHome home, HomeItem item) {
        // Searches only the league menu. An item that is not there fails with an AssertionError
        // naming it, rather than counting as disabled.
        for (HomeMenuItem entry : ((HomeMenuAdapter) ((RecyclerView) home.findViewById(R.id.dashboard_menu_lega)).getAdapter()).getItems()) {
            if (entry.getItem() == item) {
                return entry.isEnabled();
            }
        }
        throw new AssertionError(item + " not in the menu");
    }

    private static boolean shown(BeldaRixHome home, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pickedTeamRebuildsTheMenusAndPanels() throws Exception {
        // On the device: an on-device league with the user's team, and the contest of league 502.
        FantaDbManager db = FantaDbManager.getInstance(context);
        League local = new League();
        local.name = "Lega Casa";
        // The id returned by saveLeague is stored on the league object before the team refers to
        // it.
        local.leagueId = db.saveLeague(local);
        Team mine = new Team();
        mine.teamName = "Squadra Casa";
        mine.league = local;
        db.saveTeamAndSetMine(mine, local, true);
        // apply updates the in-memory preferences at once, so the home built next already reads
        // contest league 502.
        context.getSharedPreferences(DashboardFragment.APP_PREFS, Context.MODE_PRIVATE).edit()
                .putLong(DashboardFragment.ID_LEGA_CONCORSO, 502).apply();

        BeldaRixHome home = HomeScreen.loggedIn();
        Spinner teams = home.findViewById(R.id.teamSpinner);
        // the home's pick, once the spinner has the three teams and its selection reached SelectedTeam
        StandIn.until(() -> teams.getAdapter() != null && teams.getAdapter().getCount() == 3 && SelectedTeam.getInstance().team != null
                && SelectedTeam.getInstance().team.equals(teams.getSelectedItem()));
        // The on-device team is listed last, at index 2; the home's first pick is another team.
        assertEquals("Squadra Casa", ((Team) teams.getAdapter().getItem(2)).teamName);
        assertEquals("Real Mario", SelectedTeam.getInstance().team.teamName);
        // An online team's league menu includes chat and the in-field lineup. The order of the
        // items is part of what is checked.
        assertEquals(asList(HomeItem.AREA_MERCATO, HomeItem.INVIO_FORM, HomeItem.GIOCHI, HomeItem.FANTABALLOTTAGGI, HomeItem.CHAT_LEGA,
                HomeItem.CLASSIFICHE, HomeItem.ROSE, HomeItem.FORM_IN_CAMPO, HomeItem.GESTIONE_LEGA), menu(home, R.id.dashboard_menu_lega));
        assertEquals(asList(HomeItem.PROB_FORM, HomeItem.VOTI_LIVE, HomeItem.VOTI_UFFICIALI), menu(home, R.id.dashboard_menu_seriea));
        assertTrue(enabled(home, HomeItem.CLASSIFICHE));
        // An item can be listed and still be disabled for the picked team.
        assertFalse(enabled(home, HomeItem.FANTABALLOTTAGGI));
        assertTrue(shown(home, R.id.invita_alla_lega_panel));
        assertFalse(shown(home, R.id.concorso_panel));

        // The team of the contest's league: its panel replaces the invitation; its rules open signed in.
        teams.setSelection(1);
        StandIn.until(() -> SelectedTeam.getInstance().team.fantasyId == 201);
        assertTrue(shown(home, R.id.concorso_panel));
        assertFalse(shown(home, R.id.invita_alla_lega_panel));
        home.findViewById(R.id.regole_lega_concorso).performClick();
        // The rules open in a web popup whose URL carries league 502 and a hex ott parameter.
        assertTrue(HomeScreen.webPopup().matches("https://app\\.example/fantacalcio/lega/regolamento/502\\?ott=[0-9a-f]+"));
        ShadowDialog.getLatestDialog().dismiss();

        // The on-device team: no online-only items, and its league can be brought online.
        teams.setSelection(2);
        StandIn.until(() -> SelectedTeam.getInstance().team.isLeagueSet());
        // For the on-device team, chat and the in-field lineup are gone and the remaining items
        // keep their order.
        assertEquals(asList(HomeItem.AREA_MERCATO, HomeItem.INVIO_FORM, HomeItem.GIOCHI, HomeItem.FANTABALLOTTAGGI,
                HomeItem.CLASSIFICHE, HomeItem.ROSE, HomeItem.GESTIONE_LEGA), menu(home, R.id.dashboard_menu_lega));
        // Standings are disabled for this team while rosters stay enabled.
        assertFalse(enabled(home, HomeItem.CLASSIFICHE));
        assertTrue(enabled(home, HomeItem.ROSE));
        assertTrue(shown(home, R.id.converti_lega));
        assertFalse(shown(home, R.id.invita_alla_lega_panel));
        assertFalse(shown(home, R.id.concorso_panel));
        assertFalse(shown(home, R.id.dashboard_fic_cnt));

        // The pick is kept for the next start of the app (the session too).
        teams.setSelection(1);
        StandIn.until(() -> SelectedTeam.getInstance().team.fantasyId == 201);
        // After a fresh app and a new home, the pick of team 201 must come back from what was
        // saved.
        StandIn.freshApp();
        Robolectric.buildActivity(BeldaRixHome.class).setup();
        StandIn.until(() -> SelectedTeam.getInstance().team != null && SelectedTeam.getInstance().team.fantasyId == 201);
    }

    @Test
    public void promoAndInvitationPanels() throws Exception {
        // The server's promo, which the home asks for at its start.
        BeldaRixHome home = HomeScreen.loggedIn();
        // The promo panel appears only after the server's answer, so the wait covers both the pick
        // and the panel.
        StandIn.until(() -> SelectedTeam.getInstance().team != null && shown(home, R.id.promo_panel));
        assertEquals("Nuova stagione: crea la tua lega!", ((TextView) home.findViewById(R.id.promo_text)).getText().toString());
        assertTrue(shown(home, R.id.promo_new));
        home.findViewById(R.id.promo_card).performClick();
        assertTrue(HomeScreen.webPopup().matches("https://app\\.example/promo/stagione\\?ott=[0-9a-f]+"));
        ShadowDialog.getLatestDialog().dismiss();

        // Invite: the server's invitation for the team's league goes to the share chooser.
        home.findViewById(R.id.invita_alla_lega).performClick();
        // sharedText reads the text handed to the share chooser.
        String invitation = HomeScreen.sharedText(home);
        assertTrue(invitation, invitation.contains("Lega degli Amici"));

        // Closing the panel explains the invitations; "got it" hides the panel for good.
        home.findViewById(R.id.invita_alla_lega_close).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.ho_capito).performClick();
        // Idling the main looper lets the dismissal and the panel update run before they are
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertFalse(shown(home, R.id.invita_alla_lega_panel));
        // The default true means only a stored false can pass, which shows the choice was saved.
        assertFalse(context.getSharedPreferences(DashboardFragment.DASH_PREFS, Context.MODE_PRIVATE)
                .getBoolean(DashboardFragment.SHOW_INVITA, true));

        // With no promo on the server the card stays hidden.
        StandIn.server().showPromo(false);
        // The finally block restores the server's promo even when an assertion fails, so that
        // later tests still see it.
        try {
            StandIn.freshApp();
            BeldaRixHome next = Robolectric.buildActivity(BeldaRixHome.class).setup().get();
            StandIn.settle();
            assertFalse(shown(next, R.id.promo_panel));
        } finally {
            StandIn.server().showPromo(true);
        }
    }
}
