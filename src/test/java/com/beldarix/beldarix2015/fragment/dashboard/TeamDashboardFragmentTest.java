/*
 * Tests the team dashboard against a StubServer started for each test, so deletions and crest
 * uploads never reach the shared server. setUp remembers the shared address, resets the app,
 * starts its own server and points ApiRequest's property at it, then logs in and waits for both
 * teams. tearDown restores the property and stops the server. dashboard picks a team and opens its
 * dashboard, and confirmation opens the leave or delete popup from its menu.
 */
package com.beldarix.beldarix2015.fragment.dashboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.ApiRequest;
import android.support.v7.LeagueNavigator;
import android.support.v7.TeamsRepository;
import android.support.v7.SelectedTeam;
import android.support.v7.gh;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The team dashboard: the team, its crest upload, leaving or deleting the team, and the stadium
 * and kit editor. The changes stay in a stand-in server of this test's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.LoadingWebView.class)
public class TeamDashboardFragmentTest {

    /**
     * Restored in tearDown because StandIn.server() sets the property only on its first start, so
     * later tests would otherwise keep using this test's server.
     */
    private String shared;
    private StubServer own;
    private BeldaRixHome home;

    @Before
    public void setUp() throws Exception {
        // Calling server() makes sure the shared server is running before its address is read.
        shared = StandIn.server().baseUrl();
        StandIn.freshApp();
        own = StubServer.start();
        // Set before loggedIn, so the login and team requests go to this test's server.
        System.setProperty(ApiRequest.SERVER_PROPERTY, own.baseUrl());
        home = HomeScreen.loggedIn();
        // Waiting for two teams in the repository means the spinner's positions 0 and 1 exist for
        // dashboard().
        StandIn.until(() -> SelectedTeam.getInstance().team != null && TeamsRepository.getInstance().teams.size() == 2);
    }

    @After
    public void tearDown() {
        System.setProperty(ApiRequest.SERVER_PROPERTY, shared);
        own.stop();
    }

    /** Picks the team in the home's spinner and opens its dashboard. */
    private Fragment dashboard(int position) {
        ((Spinner) home.findViewById(R.id.teamSpinner)).setSelection(position);
        // The spinner position is compared with the repository's team at the same index, and the
        // wait lasts until the selection has been delivered.
        StandIn.until(() -> SelectedTeam.getInstance().team.equals(TeamsRepository.getInstance().teams.get(position)));
        // The dashboard is opened through the home's menu action directly, without tapping a row.
        home.handleMenuAction(LeagueNavigator.HomeItem.GESTIONE_SQUADRA);
        Fragment top = HomeScreen.top(home);
        assertTrue(top instanceof TeamDashboardFragment);
        return top;
    }

    private String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    /** Taps a row of the dashboard's leave / delete menu; its confirmation popup opens. */
    private Dialog confirmation(Fragment screen, int title) {
        // The row is chosen by the text of the string resource passed as title.
        HomeScreen.tap(screen.getView().findViewById(R.id.dashboard_menu_abbandona), home.getString(title));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheTeamAndUploadsAPickedCrest() throws Exception {
        Fragment screen = dashboard(0);
        assertEquals("Real Mario", text(screen, R.id.team_nomesquadra));
        assertEquals("Lega degli Amici", text(screen, R.id.lega));
        assertEquals("Stadio del Sole", text(screen, R.id.team_stadium_name));
        assertEquals("mario", text(screen, R.id.team_presidente_name));

        // The name and the managers are edited on the site's pages, signed in.
        screen.getView().findViewById(R.id.team_nomesquadra_edit).performClick();
        assertTrue(HomeScreen.webPopup().matches("https://app\\.example/fantacalcio/gestione-squadra-alias/101\\?ott=[0-9a-f]+"));
        ShadowDialog.getLatestDialog().dismiss();
        screen.getView().findViewById(R.id.team_gestore_edit).performClick();
        assertTrue(HomeScreen.webPopup().matches("https://app\\.example/fantacalcio/gestione-squadra-aggiungi-gestore/101\\?ott=[0-9a-f]+"));
        ShadowDialog.getLatestDialog().dismiss();

        // The crest: an image is picked, uploaded, and comes back as the team's crest.
        screen.getView().findViewById(R.id.stemma_edit).performClick();
        // The picker intent is taken from the started-for-result queue, so the result below can be
        // matched to it.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 8 by 8 PNG is encoded so the app reads valid image bytes; PNG is lossless, so the
        // quality of 100 has no effect.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registering the stream makes the content resolver return these bytes when the app opens
        // the image address.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        // The picker's answer is delivered as RESULT_OK with the image address as its data.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // The crest address changes only after the server answers the upload; the new one then has
        // eight hex digits after the team id.
        StandIn.until(() -> !TeamsRepository.getInstance().teams.get(0).crestUrl.endsWith("/101.png"));
        assertTrue(TeamsRepository.getInstance().teams.get(0).crestUrl.matches("https://img\\.example/crests/101-[0-9a-f]{8}\\.png"));
    }

    @Test
    public void leavingTheTeamNeedsTheAcknowledgement() {
        Fragment screen = dashboard(1);
        assertEquals("paolo", text(screen, R.id.team_presidente_name));
        assertEquals("mario", text(screen, R.id.team_gestore_2_name));
        Dialog popup = confirmation(screen, R.string.abbandona_squadra);
        popup.findViewById(R.id.abbandona).performClick();
        // Without the acknowledgement, the leave button only shows a toast and the popup stays
        // open.
        assertEquals(home.getString(R.string.devi_selezionare_la_checkbox_per_confermare), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        // Tapping ho_capito gives the acknowledgement the toast asked for, so the second tap on
        // abbandona goes through.
        popup.findViewById(R.id.ho_capito).performClick();
        popup.findViewById(R.id.abbandona).performClick();
        // Leaving takes the repository from two teams to one, and the remaining team is the first.
        StandIn.until(() -> TeamsRepository.getInstance().teams.size() == 1);
        assertEquals("Real Mario", TeamsRepository.getInstance().teams.get(0).teamName);
    }

    @Test
    public void onlyThePresidentDeletesTheTeam() {
        // mario manages Paolo FC, but doesn't preside it: the server refuses, and says why.
        Fragment screen = dashboard(1);
        Dialog popup = confirmation(screen, R.string.elimina_squadra);
        popup.findViewById(R.id.ho_capito).performClick();
        popup.findViewById(R.id.elimina).performClick();
        // The server's refusal arrives as a new dialog, so the wait is for any dialog other than
        // the confirmation.
        StandIn.until(() -> ShadowDialog.getLatestDialog() != popup);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Solo il presidente può eliminare la squadra", message.getText().toString());
        // The refused delete leaves both teams in the repository.
        assertEquals(2, TeamsRepository.getInstance().teams.size());
        ShadowDialog.getLatestDialog().dismiss();
        // Back leaves this dashboard, so dashboard(0) can open the other team's.
        home.onBackPressed();

        screen = dashboard(0);
        Dialog delete = confirmation(screen, R.string.elimina_squadra);
        delete.findViewById(R.id.ho_capito).performClick();
        delete.findViewById(R.id.elimina).performClick();
        // The delete of team 0 is accepted, so the team at index 1 is the only one left.
        StandIn.until(() -> TeamsRepository.getInstance().teams.size() == 1);
        assertEquals("Paolo FC", TeamsRepository.getInstance().teams.get(0).teamName);
    }

    @Test
    public void stadiumEditorPageTalksToTheAppThroughItsBridge() throws Exception {
        Fragment screen = dashboard(0);
        screen.getView().findViewById(R.id.team_stadium_panel).performClick();
        Fragment editor = HomeScreen.top(home);
        assertTrue(editor instanceof TeamEditorFragment);
        assertEquals("Modifica stadio", home.getSupportActionBar().getTitle());
        // webPage reads the address the editor's WebView loaded last.
        assertEquals("https://app.example/lib/team-editor/index.html", HomeScreen.webPage(editor));

        // The page asks for what to edit and whose it is; it can ask for the premium items.
        ShadowWebView web = shadowOf((android.webkit.WebView) editor.getView().findViewById(R.id.webview));
        // The page's JavaScript interface is fetched from the shadow under JSHandler, so the test
        // calls the bridge as the page would.
        TeamEditorFragment.TeamEditorBridge bridge = (TeamEditorFragment.TeamEditorBridge) web.getJavascriptInterface("JSHandler");
        JSONObject data = new JSONObject(bridge.getJSONData());
        assertEquals("stadium", data.getString("configType"));
        assertEquals(1001, data.getInt("uid"));
        assertEquals(gh.o(home).b.k, data.getString("sessid"));
        assertEquals(101, data.getLong("ID_Squadra"));
        // The open-premium message makes the app leave the editor and return to the team
        // dashboard.
        bridge.receiveJSONFromJS("{\"data\":\"open-premium\"}");
        assertTrue(HomeScreen.top(home) instanceof TeamDashboardFragment);

        // The kit has the same editor.
        HomeScreen.top(home).getView().findViewById(R.id.team_uniforme_edit).performClick();
        // The kit editor has its own WebView, so its bridge is fetched again instead of reusing
        // the stadium one.
        bridge = (TeamEditorFragment.TeamEditorBridge) shadowOf((android.webkit.WebView) HomeScreen.top(home).getView()
                .findViewById(R.id.webview)).getJavascriptInterface("JSHandler");
        assertEquals("tshirt", new JSONObject(bridge.getJSONData()).getString("configType"));
        assertEquals("Modifica maglia", home.getSupportActionBar().getTitle());
    }
}
