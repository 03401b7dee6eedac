/*
 * Drives the app's on-device leagues through its real screens under Robolectric. Each test builds
 * the home activity, creates a league through the league form, then works the teams list, market,
 * draws, standing, backup or export. It checks toasts, dialog messages, the database through
 * FantaDbManager, and the in-memory lists held by DialogHelper, LeagueManager and TeamsRepository.
 * The helpers share one pattern: act on a view or dialog, then idle the main looper so posted work
 * and new dialogs land before anything is read. Every credit check follows one rule: a bid may
 * take all credits but one for each player the team still has to buy.
 */
package android.support.v7;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Vector;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;

/**
 * The on-device leagues, from the home screen: the league and its teams, the market of the
 * league (assign, sell, squads, summary) with its credit and role limits, the draws, a team's
 * standing, and the backup and export of the leagues to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalLeagueTest {

    /**
     * The Robolectric application, reset before each test; it resolves strings and reaches
     * FantaDbManager and the shared preferences.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
        context = RuntimeEnvironment.getApplication();
    }

    private static BeldaRixHome home() {
        // setup() takes the activity through create, start and resume; idling then runs what those
        // steps posted, so the dashboard is ready when it is returned.
        BeldaRixHome home = Robolectric.buildActivity(BeldaRixHome.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    /** The league form of a new on-device league: name, credits, goalkeepers, team count (picker value). */
    private static View newLeagueForm(BeldaRixHome home, String name, int credits, int goalkeepers, int teamPairs) {
        home.openAddLeague();
        // HomeScreen.top gives the fragment on top, which here is the league form that
        // openAddLeague just opened.
        View form = HomeScreen.top(home).getView();
        ((EditText) form.findViewById(R.id.get_league_name)).setText(name);
        ((EditText) form.findViewById(R.id.get_league_credits)).setText(String.valueOf(credits));
        ((NumberPicker) form.findViewById(R.id.get_league_n_p)).setValue(goalkeepers);
        ((NumberPicker) form.findViewById(R.id.get_league_nteams)).setValue(teamPairs);
        // Saving posts work to the main looper; idling makes the toast, the stored league and its
        // teams visible to the caller.
        form.findViewById(R.id.save_league).performClick();
        shadowOf(getMainLooper()).idle();
        return form;
    }

    /** Creates a league of 300 credits with its teams and goes back to the dashboard. */
    private static void createLeague(BeldaRixHome home, int goalkeepers, int teamPairs) {
        newLeagueForm(home, "Lega di casa", 300, goalkeepers, teamPairs);
        // Backing out of the league form lets the tests start from the dashboard's menu actions.
        home.onBackPressed();
        shadowOf(getMainLooper()).idle();
    }

    /** Player cards, as the card update stores them: id 11 a goalkeeper, 12 another, 21 a defender. */
    private static void cards(Context context) {
        org.json.b cards = new org.json.b();
        // The ids are the keys. Cards 11 and 12 have role 1 and card 21 has role 2, matching the
        // roles the tests pass to freeAgent and freeAgentPlayer.
        cards.E("11", card("Mario Portiere", 1, 10));
        cards.E("12", card("Luigi Portiere", 1, 6));
        cards.E("21", card("Paolo Difensore", 2, 5));
        // The cards must be stored before any purchase, because rows read names and prices from
        // them, such as Mario Portiere at 10.
        FantaDbManager.getInstance(context).updatePlayers(cards, p -> { }, 0, true);
    }

    private static org.json.b card(String name, int role, int price) {
        org.json.b c = new org.json.b();
        c.E("nome_calciatore", name);
        c.C("id_ruolo", role);
        c.C("quotazione", price);
        // The club shows up in squad rows as its first three letters, Rom.
        c.E("nome_club", "Roma");
        c.D("timestamp_smart", 1L);
        return c;
    }

    /** A free agent as the market's player list hands it to the assign dialog. */
    private static Extraction freeAgent(int id, int role, int price) {
        // Only id, role and price are set; the name shown after the purchase is the stored card's,
        // Mario Portiere for id 11.
        Extraction player = new Extraction(id);
        player.roleCode = role;
        player.price = price;
        return player;
    }

    /** Assigns the player through the market's assign dialog to the team at teamIndex, at price. */
    private static void assign(BeldaRixHome home, Extraction player, int teamIndex, int price) {
        hh.t.e(home, player);
        // The dialog is read without idling first, so it must already be showing when the call
        // returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.assign_fanta_team_spinner)).setSelection(teamIndex);
        // Spinner selection callbacks are posted, so idling delivers the team choice before the
        // price is set.
        shadowOf(getMainLooper()).idle();
        ((NumberPicker) dialog.findViewById(R.id.assign_fanta_credit)).setValue(price);
        // button1 is the positive button of the AlertDialog.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Lays out a list so that its rows exist, and returns the texts of the row at position. */
    private static String row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a fixed 1000 by 5000 pixels. Without this, findViewHolderForAdapterPosition
        // returns null and the next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static String texts(View view) {
        // A TextView, including subclasses such as Button, ends the recursion with its text and a
        // bar.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        // Other views add nothing. Groups add their children's texts depth-first in child order,
        // so a row holding a name and a price gives Name|10|.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Taps the tab of the market screen on top at position, and returns the page it shows. */
    private static View marketPage(BeldaRixHome home, int position) {
        // The cast fails unless the market screen is on top.
        RosterEditorFragment market = (RosterEditorFragment) HomeScreen.top(home);
        ((TabLayout) market.getView().findViewById(R.id.tablayout)).getTabAt(position).select();
        shadowOf(getMainLooper()).idle();
        ViewPager2 pager = market.getView().findViewById(R.id.view_pager);
        // This checks that the tab click actually moved the pager before its page is looked up.
        assertEquals(position, pager.getCurrentItem());
        // FragmentStateAdapter tags each page's fragment "f" followed by its item id, so this
        // finds the fragment behind the selected page.
        Fragment page = market.getChildFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(position));
        return page.getView();
    }

    /** The summary of the teams, the last page of the market screen on top. */
    private static RecyclerView marketSummary(BeldaRixHome home) {
        TabLayout tabs = HomeScreen.top(home).getView().findViewById(R.id.tablayout);
        // With two teams there are four tabs (free agents, Squadra 1, Squadra 2, teams), so the
        // summary is page 3.
        return marketPage(home, tabs.getTabCount() - 1).findViewById(R.id.teams_list);
    }

    private static Dialog latestDialog() {
        // Idling first lets any dialog posted by the last click appear before the latest one is
        // taken.
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void newLeagueIsSavedWithItsTeamsAndCanBeDeleted() {
        BeldaRixHome home = home();
        View form = newLeagueForm(home, "Lega di casa", 300, 2, 2);

        // The same toast marks success for saves, purchases and sales throughout these tests.
        assertEquals(context.getString(R.string.operazione_completata), ShadowToast.getTextOfLatestToast());
        Vector<League> leagues = FantaDbManager.getInstance(context).getAllLeagues();
        assertEquals(1, leagues.size());
        League league = leagues.get(0);
        assertEquals("Lega di casa", league.name);
        assertEquals(300, league.credits);
        // Only the goalkeeper count follows the picker (2 here). Defenders, midfielders and
        // attackers stay 8, 8 and 6 in every test, so 3 goalkeepers make 25 players and 1 makes
        // 23.
        assertEquals("2 8 8 6", league.goalkeeperCount + " " + league.defenderCount + " " + league.midfielderCount + " " + league.attackerCount);
        // A team picker value of 2 gives four teams, and a value of 1 gives two.
        assertEquals(4, DialogHelper.getInstance().teams.size());
        assertEquals("Squadra 1", DialogHelper.getInstance().teams.get(0).teamName);
        // The first team is the user's own team.
        assertEquals(league.userTeamId, DialogHelper.getInstance().teams.get(0).getFantasyId());
        // Once the league is saved, the form hides its team-count row.
        assertEquals(View.GONE, form.findViewById(R.id.league_nteams_row).getVisibility());

        shadowOf(home).clickMenuItem(R.id.delete_lega);
        // Deletion waits on a confirmation dialog, which is accepted here.
        latestDialog().findViewById(android.R.id.button1).performClick();

        // Deleting removes the league from the database, clears the in-memory teams, and takes the
        // league settings off the top.
        assertTrue(FantaDbManager.getInstance(context).getAllLeagues().isEmpty());
        assertTrue(DialogHelper.getInstance().teams.isEmpty());
        assertFalse(HomeScreen.top(home) instanceof LeagueSettingsFragment);
    }

    @Test
    public void teamsAreAddedEditedAndRemoved() {
        BeldaRixHome home = home();
        // Two teams with three goalkeepers, so each team has 25 players to buy.
        newLeagueForm(home, "Lega di casa", 300, 3, 1);
        ViewPager pager = HomeScreen.top(home).getView().findViewById(R.id.viewpager);
        // Page 1 of the league screen holds the teams list and its add button.
        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        RecyclerView list = pager.findViewById(R.id.teams_list);

        pager.findViewById(R.id.add_team).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.get_team_name)).setText("Nuovi Arrivi");
        ((EditText) add.findViewById(R.id.additional_credits)).setText("320");
        add.findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
        // The new team is placed second, between Squadra 1 and Squadra 2, and the list keeps that
        // order after the rename.
        assertEquals("[Squadra 1, Nuovi Arrivi, Squadra 2]", DialogHelper.getInstance().teams.toString());
        assertEquals(20, DialogHelper.getInstance().teams.get(1).extraCredits);
        assertTrue(row(list, 1).startsWith("Nuovi Arrivi|"));

        // the user's own team can't be removed; the others can be edited and removed
        assertFalse(((Toolbar) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_toolbar)).getMenu().findItem(R.id.action_remove).isVisible());
        Toolbar second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_toolbar);
        second.getMenu().performIdentifierAction(R.id.action_edit, 0);
        Dialog edit = latestDialog();
        EditText credits = edit.findViewById(R.id.additional_credits);
        // The edit dialog shows the total again, 300 plus 20.
        assertEquals("320", credits.getText().toString());
        credits.setText("10"); // less than the 25 players at 1 credit the team still has to buy
        edit.findViewById(android.R.id.button1).performClick();
        // The refusal opens its own message dialog, while the edit dialog stays open so the values
        // can be corrected.
        assertEquals(context.getString(R.string.crediti_insuff), message(latestDialog()));
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.get_team_name)).setText("Rinominati");
        // 350 against the league's 300 stores 50 extra credits.
        credits.setText("350");
        edit.findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("[Squadra 1, Rinominati, Squadra 2]", DialogHelper.getInstance().teams.toString());
        assertEquals(50, DialogHelper.getInstance().teams.get(1).extraCredits);

        // Position 2 is Squadra 2, the team that gets removed.
        second = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.card_toolbar);
        second.getMenu().performIdentifierAction(R.id.action_remove, 0);
        // Removal also waits on a confirmation.
        latestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
        // The database read proves the removal was stored, not only dropped from the list.
        assertEquals("[Squadra 1, Rinominati]", FantaDbManager.getInstance(context).getTeamsForLeague(DialogHelper.getInstance().league.getLeagueId()).toString());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void marketAssignsAndSellsAndShowsSquadAndSummary() {
        BeldaRixHome home = home();
        // Two teams, three goalkeepers each.
        createLeague(home, 3, 1);
        cards(context);
        home.handleMenuAction(LeagueNavigator.HomeItem.AREA_MERCATO);
        RecyclerView summary = marketSummary(home);
        // 300 credits, 25 players to buy at 1 credit at least: 276 for the first one
        assertEquals("Squadra 1|Crediti|300|Acquistati|0|0|0|0|Offerta massima: 276|", row(summary, 0));

        // Card 11 goes to the first team at 40, well above its price of 10.
        assign(home, freeAgent(11, 1, 10), 0, 40);
        assertEquals(context.getString(R.string.operazione_completata), ShadowToast.getTextOfLatestToast());
        // teamPlayers maps a team's fantasy id to its bought players.
        Player bought = LeagueManager.getInstance().teamPlayers.get(LeagueManager.getInstance().teams.get(0).getFantasyId()).get(0);
        assertEquals("Mario Portiere", bought.name);
        assertEquals(40, bought.creditsSpent);

        home.onBackPressed();
        // The squad screen lists one slot per player to buy: 3 + 8 + 8 + 6 = 25.
        home.handleMenuAction(LeagueNavigator.HomeItem.ROSE);
        RecyclerView squad = HomeScreen.top(home).getView().findViewById(R.id.squadra_list);
        assertEquals(25, squad.getAdapter().getItemCount());
        // Name, club, card price 10, then the 40 credits spent.
        assertEquals("Mario Portiere|Rom|10|40|", row(squad, 0));
        // Empty slots start with three dashes.
        assertEquals("---|", row(squad, 1).substring(0, 4));

        home.onBackPressed();
        home.handleMenuAction(LeagueNavigator.HomeItem.AREA_MERCATO);
        summary = marketSummary(home);
        // 300 - 40 = 260 credits with 24 players still to buy, so the maximum bid is 260 - 23 =
        // 237.
        assertEquals("Squadra 1|Crediti|260|Acquistati|1|0|0|0|Offerta massima: 237|", row(summary, 0));

        hh.t.g(home, LineupPlayer.fromPlayer(bought), LeagueManager.getInstance().teams.get(0));
        Dialog sell = ShadowDialog.getLatestDialog();
        ((NumberPicker) sell.findViewById(R.id.assign_fanta_credit)).setValue(30);
        // The sale price comes from the same picker id as the assign dialog's.
        sell.findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(context.getString(R.string.operazione_completata), ShadowToast.getTextOfLatestToast());
        Team team = LeagueManager.getInstance().teams.get(0);
        assertTrue(LeagueManager.getInstance().teamPlayers.get(team.getFantasyId()).isEmpty());
        // sold for 30 what cost 40: 10 credits lost
        assertEquals(290, team.getTotalCredits());
        // The sale also returns the goalkeeper slot.
        assertEquals(0, team.goalkeepers);
    }

    @Test
    public void marketScreenShowsEachTeamsSquadAndSellsFromIt() {
        BeldaRixHome home = home();
        createLeague(home, 3, 1); // two teams, three goalkeepers each
        cards(context);
        home.handleMenuAction(LeagueNavigator.HomeItem.AREA_MERCATO);
        TabLayout tabs = HomeScreen.top(home).getView().findViewById(R.id.tablayout);
        // Tab 0 is the free agents; each team then gets its own tab, and the teams summary comes
        // last.
        assertEquals("Squadra 1 Squadra 2 " + context.getString(R.string.squadre),
                tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText() + " " + tabs.getTabAt(3).getText());
        // bought through the assign dialog: the free agents' list can't be read (README)
        assign(home, freeAgent(21, 2, 5), 1, 20);

        // the second team's page: three goalkeeper slots, then its defender, sold for 30
        RecyclerView squad = marketPage(home, 2).findViewById(R.id.squadra_list);
        // Slots are grouped by role, so the three goalkeeper slots take positions 0 to 2 and the
        // defender sits at 3.
        assertEquals("Paolo Difensore|Rom|5|20|", row(squad, 3));
        // btnCedi on a filled slot opens the sale dialog for that player.
        squad.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.btnCedi).performClick();
        Dialog sell = latestDialog();
        ((NumberPicker) sell.findViewById(R.id.assign_fanta_credit)).setValue(30);
        sell.findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(context.getString(R.string.operazione_completata), ShadowToast.getTextOfLatestToast());
        // After the sale, the slot is empty again.
        assertEquals("---|", row(squad, 3).substring(0, 4));
        // 300 - 20 + 30
        assertEquals("Squadra 2|Crediti|310|Acquistati|0|0|0|0|Offerta massima: 286|", row(marketSummary(home), 1));

        // an empty slot's "+" shows the free agents, for that team
        squad = marketPage(home, 2).findViewById(R.id.squadra_list);
        // Called only for its layout, so that the holder at position 0 exists.
        row(squad, 0);
        squad.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnAcquista).performClick();
        shadowOf(getMainLooper()).idle();
        // The plus button switches the market to page 0.
        assertEquals(0, ((ViewPager2) HomeScreen.top(home).getView().findViewById(R.id.view_pager)).getCurrentItem());
        // After the tap, lastSyncTime holds the fantasy id of the team whose slot was tapped.
        assertEquals(LeagueManager.getInstance().teams.get(1).getFantasyId(), LeagueManager.getInstance().lastSyncTime);
    }

    @Test
    public void purchasesBeyondCreditsRoleSlotsOrOfAnOwnedPlayerAreRefused() {
        BeldaRixHome home = home();
        // One goalkeeper makes 23 players per team.
        createLeague(home, 1, 1); // one goalkeeper per team, two teams
        cards(context);
        home.handleMenuAction(LeagueNavigator.HomeItem.AREA_MERCATO);
        HomeScreen.top(home);
        Player keeper = freeAgentPlayer(11, 1);

        // 23 players to buy: 300 - 22 keeps a credit for each of the others
        LeagueManager.addPurchase(home, keeper, LeagueManager.getInstance().teams.get(0), 279);
        // 279 would leave 21 credits for the other 22 players, so it is refused and nothing is
        // stored; 278 leaves exactly 22.
        assertEquals(context.getString(R.string.crediti_insuff), ShadowToast.getTextOfLatestToast());
        LeagueManager.addPurchase(home, keeper, LeagueManager.getInstance().teams.get(0), 278);
        assertEquals(context.getString(R.string.operazione_completata), ShadowToast.getTextOfLatestToast());

        // The first team's single goalkeeper slot is already filled.
        LeagueManager.addPurchase(home, freeAgentPlayer(12, 1), LeagueManager.getInstance().teams.get(0), 1);
        assertEquals(context.getString(R.string.ruolo_non_disp), ShadowToast.getTextOfLatestToast());
        // Card 11 is already owned by the first team, so the second team cannot buy it.
        LeagueManager.addPurchase(home, freeAgentPlayer(11, 1), LeagueManager.getInstance().teams.get(1), 1);
        assertEquals(context.getString(R.string.acquisto_non_disponibile), ShadowToast.getTextOfLatestToast());
        // the first team has 22 credits left for its 22 players: no player can cost more than 1
        LeagueManager.addPurchase(home, freeAgentPlayer(21, 2), LeagueManager.getInstance().teams.get(0), 2);
        assertEquals(context.getString(R.string.crediti_insuff), ShadowToast.getTextOfLatestToast());
        // Only the 278 purchase reached the database.
        assertEquals(1, FantaDbManager.getInstance(context).getTeamPlayers(LeagueManager.getInstance().teams.get(0).getFantasyId()).size());
        assertTrue(FantaDbManager.getInstance(context).getTeamPlayers(LeagueManager.getInstance().teams.get(1).getFantasyId()).isEmpty());
    }

    private static Player freeAgentPlayer(int id, int role) {
        // Only id and role are set; addPurchase takes the price as its own argument.
        Player player = new Player();
        player.id = id;
        player.role = role;
        return player;
    }

    @Test
    public void drawsAreUndoneNewestFirst() {
        BeldaRixHome home = home();
        // Team picker value 0 is enough here, since the test only needs the league's id.
        createLeague(home, 3, 0);
        home.handleMenuAction(LeagueNavigator.HomeItem.AREA_MERCATO);
        HomeScreen.top(home);
        // A league that has never drawn anyone counts zero draws.
        assertEquals(0, LeagueManager.countExtractions(home));
        // three draws of the league, the newest first, as drawExtraction stores them
        String key = "estratti_" + LeagueManager.getInstance().currentTeam.league.getLeagueId();
        // Draws live in the drawingPrefs file under estratti_ plus the league id, as
        // comma-separated player ids.
        SharedPreferences draws = context.getSharedPreferences("drawingPrefs", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once, so the next calls read the new value.
        draws.edit().putString(key, "21,12,11").apply();

        // Index 0 is the newest draw. Removing it turns 21,12,11 into 12,11, so two remain.
        LeagueManager.removeExtraction(home, 0);
        assertEquals(2, LeagueManager.countExtractions(home));
        // Index 5 is past the two remaining draws, and the stored string stays 12,11.
        LeagueManager.removeExtraction(home, 5);
        assertEquals("12,11", draws.getString(key, ""));
    }

    @Test
    public void teamStandingShowsItsPlaceAndFigures() {
        BeldaRixHome home = home();
        TeamStanding standing = new TeamStanding();
        standing.teamName = "Real Mario";
        standing.position = 2;
        standing.points = 31;
        standing.fantaPoints = 1234.5;
        standing.goalsFor = 40;
        standing.wins = 9;

        // No database or league is needed: the screen shows only the standing it is given.
        LeagueNavigator.showLeagueTeam(home, standing, "partite");
        View screen = HomeScreen.top(home).getView();
        assertEquals("2", ((TextView) screen.findViewById(R.id.fsquadra_pos)).getText().toString());
        assertEquals("Real Mario", ((TextView) screen.findViewById(R.id.fsquadra_name)).getText().toString());
        ListView rows = screen.findViewById(R.id.fsquadra_infolist);
        // Eight rows of figures; getView with a null convertView builds each row afresh.
        assertEquals(8, rows.getAdapter().getCount());
        // startsWith is used because further texts follow the value in these rows.
        assertTrue(texts(rows.getAdapter().getView(1, null, rows)).startsWith("Punti:|31"));
        assertEquals("Fantapunti:|1234.5|", texts(rows.getAdapter().getView(2, null, rows)));
        assertTrue(texts(rows.getAdapter().getView(5, null, rows)).startsWith("Vittorie:|9"));
    }

    /** Presses the backup or the restore button of the account settings' backup dialog, and confirms. */
    private static Dialog backupDialogAction(BeldaRixHome home, int button) {
        LeagueNavigator.showAccountSettings(home);
        // The backup button opens a dialog offering backup and restore, and each choice asks for
        // confirmation.
        HomeScreen.top(home).getView().findViewById(R.id.account_backup).performClick();
        latestDialog().findViewById(button).performClick();
        Dialog confirm = latestDialog();
        confirm.findViewById(android.R.id.button1).performClick();
        // the answer's message, after the progress dialog
        StandIn.until(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing()
                && message(ShadowDialog.getLatestDialog()).length() > 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void localLeaguesAreBackedUpAndRestored() {
        // The backup calls need a logged-in account, which loggedIn provides instead of home().
        BeldaRixHome home = HomeScreen.loggedIn();
        createLeague(home, 3, 0);
        cards(context);
        SelectedTeam.select(DialogHelper.getInstance().teams.get(0));
        home.handleMenuAction(LeagueNavigator.HomeItem.AREA_MERCATO);
        HomeScreen.top(home);
        // A stored purchase at 12 lets the restore show that players come back as well as leagues.
        LeagueManager.addPurchase(home, freeAgentPlayer(21, 2), LeagueManager.getInstance().teams.get(0), 12);

        // the server holds a backup made by an older version, which is refused
        assertEquals(context.getString(R.string.api_version_error), message(backupDialogAction(home, R.id.restore)));
        // A refused restore leaves the local league untouched.
        assertEquals("Lega di casa", FantaDbManager.getInstance(context).getAllLeagues().get(0).name);

        assertEquals("Backup salvato: 1 leghe", message(backupDialogAction(home, R.id.backup)));
        // A second league is created after the backup, so a restore that merged would keep it.
        newLeagueForm(home, "Lega nuova", 500, 3, 0);
        assertEquals(2, FantaDbManager.getInstance(context).getAllLeagues().size());

        assertEquals(context.getString(R.string.operazione_completata), message(backupDialogAction(home, R.id.restore)));
        Vector<League> leagues = FantaDbManager.getInstance(context).getAllLeagues();
        // The restore replaces every local league with the backup: Lega nuova is gone and only the
        // backed-up league remains.
        assertEquals(1, leagues.size());
        assertEquals("Lega di casa 300", leagues.get(0).name + " " + leagues.get(0).credits);
        Team mine = DialogHelper.getInstance().teams.get(0);
        assertEquals("Squadra 1", mine.teamName);
        Vector<Player> players = FantaDbManager.getInstance(context).getTeamPlayers(mine.getFantasyId());
        // The player comes back with its card's name and the 12 credits spent on it.
        assertEquals("Paolo Difensore 12", players.get(0).name + " " + players.get(0).creditsSpent);
    }

    @Test
    public void localLeagueIsExportedToTheServerAndTheInviteOffered() throws Exception {
        // The sizes are taken before the test, so the finally block can cut the lists back to
        // them.
        ArrayNode serverLeagues = serverData("leagues"), serverTeams = serverData("teams");
        int leagueCount = serverLeagues.size(), teamCount = serverTeams.size();
        try {
            BeldaRixHome home = HomeScreen.loggedIn();
            createLeague(home, 3, 1);
            Spinner spinner = home.findViewById(R.id.teamSpinner);
            // The spinner fills asynchronously, and selecting before its three entries exist would
            // pick the wrong team.
            StandIn.until(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
            // Entry 2 is the on-device team; selecting it shows the convert button.
            spinner.setSelection(2);
            shadowOf(getMainLooper()).idle();
            View convert = home.findViewById(R.id.converti_lega);
            assertEquals(View.VISIBLE, convert.getVisibility());

            convert.performClick();
            // The export is done once the repository holds the exported team as its third entry.
            StandIn.until(() -> TeamsRepository.getInstance().teams.size() == 3);

            // Exporting removes the league from the device and from the in-memory local teams.
            assertTrue(FantaDbManager.getInstance(context).getAllLeagues().isEmpty());
            assertTrue(DialogHelper.getInstance().teams.isEmpty());
            Team exported = TeamsRepository.getInstance().teams.get(2);
            assertEquals("Squadra 1 Lega di casa", exported.teamName + " " + exported.league.name);
            Dialog invite = latestDialog();
            assertEquals("La lega Lega di casa ora è sul server: invita i tuoi amici!", message(invite));
            invite.findViewById(android.R.id.button1).performClick();
            // Accepting the invite shares a join text naming the league and carrying a link.
            assertTrue(HomeScreen.sharedText(home).startsWith("Unisciti alla mia lega Lega di casa: https://"));
        } finally {
            // Removing from the end drops only what this test appended, even when an assertion
            // fails.
            while (serverTeams.size() > teamCount) {
                serverTeams.remove(serverTeams.size() - 1);
            }
            while (serverLeagues.size() > leagueCount) {
                serverLeagues.remove(serverLeagues.size() - 1);
            }
        }
    }

    /** The stand-in server's list of leagues or teams, which an export adds to (taken back after the test). */
    private static ArrayNode serverData(String name) throws Exception {
        // The lists are private fields of StubServer, so they are read by reflection from the
        // instance StandIn.server() returns.
        Field field = StubServer.class.getDeclaredField(name);
        field.setAccessible(true);
        return (ArrayNode) field.get(StandIn.server());
    }
}
