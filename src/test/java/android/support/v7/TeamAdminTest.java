package android.support.v7;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A team's administration: the league chat, the invitation, leaving and deleting the team. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.LoadingWebView.class)
public class TeamAdminTest {

    @Before
    public void setUp() throws Exception {
        OnlineLeague.start();
    }

    @After
    public void tearDown() {
        OnlineLeague.stop();
    }

    @Test
    public void chatOpensSignedInAndTheInvitationIsShared() {
        BeldaRixHome home = OnlineLeague.home("Real Mario");

        home.handleMenuAction(LeagueNavigator.HomeItem.CHAT_LEGA);
        String page = HomeScreen.webPopup();
        assertTrue(page, page.startsWith("https://app.example/fantacalcio/chat/501?ott="));

        home.handleMenuAction(LeagueNavigator.HomeItem.INVITA_ALLA_LEGA);
        assertEquals("Unisciti alla lega \"Lega degli Amici\": https://app.example/invito/amici", HomeScreen.sharedText(home));
    }

    /** Opens the confirmation of leaving or deleting the team, ticks "ho capito" and confirms. */
    private static void confirm(BeldaRixHome home, LeagueNavigator.HomeItem item, int button) {
        home.handleMenuAction(item);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((CheckBox) popup.findViewById(R.id.ho_capito)).setChecked(true);
        popup.findViewById(button).performClick();
    }

    @Test
    public void aManagerLeavesATeamAndThePresidentDeletesHis() {
        BeldaRixHome home = OnlineLeague.home("Paolo FC");

        // Without ticking "ho capito" nothing is sent.
        home.handleMenuAction(LeagueNavigator.HomeItem.ABBANDONA_SQUADRA);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.abbandona).performClick();
        assertEquals(home.getString(R.string.devi_selezionare_la_checkbox_per_confermare), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        popup.dismiss();

        confirm(home, LeagueNavigator.HomeItem.ABBANDONA_SQUADRA, R.id.abbandona);
        StandIn.until(() -> TeamsRepository.getInstance().teams.size() == 1);
        assertEquals("Real Mario", TeamsRepository.getInstance().teams.get(0).teamName);

        // Mario presides Real Mario: he can't leave it (the server says why), he can delete it.
        StandIn.until(() -> ah.b().a_4.teamName.equals("Real Mario"));
        confirm(home, LeagueNavigator.HomeItem.ABBANDONA_SQUADRA, R.id.abbandona);
        StandIn.until(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .startsWith("Il presidente non può abbandonare la squadra"));
        confirm(home, LeagueNavigator.HomeItem.ELIMINA_SQUADRA, R.id.elimina);
        StandIn.until(() -> TeamsRepository.getInstance().teams.isEmpty());
    }
}
