/*
 * These tests drive the home activity through the league screens as a user would. Each test logs
 * in with openHome and picks an entry from the league menu. It then waits for the fragment
 * container to hold the expected fragment and for its list adapter to reach an expected count, and
 * reads rows as views built fresh by the adapter. Loads are asynchronous, so every wait goes
 * through StandIn.until, with data served by what StandIn.server() sets up. The live models are
 * static singletons with timers and tasks, so setUp clears them by reflection and tearDown cancels
 * their timers, keeping one test's refreshes out of the next.
 */
package android.support.v7;

import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** League standings, rounds and matchdays, live votes and projections, probable lineups, from the home's league menu. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionsTest {

    /**
     * Set by openHome, which every test calls first.
     */
    private BeldaRixHome home;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
        // Robolectric gives the app's android.* classes a clock that starts in 1970: set it to the
        // real time, which the rounds' times and the caches' expiry are compared with.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The live models are singletons too, with timers and tasks that outlive a test.
        LiveScoreManager.cancelRefresh();
        // Timers are cancelled before their owners are dropped, so nothing left running by an
        // earlier test fires into this one.
        PlayerCache.cancelUpdates();
        for (Class<?> type : new Class<?>[] {LiveScoreManager.class, PlayerCache.class, ProbFormModel.class}) {
            // Nulling the private static instance fields means no earlier test's singleton data
            // survives into this test.
            setStatic(type, "instance", null);
        }
        // PlayerCache's pending live task is held apart from its instance and must be cleared as
        // well.
        setStatic(PlayerCache.class, "liveTask", null);
    }

    @After
    public void tearDown() {
        LiveScoreManager.cancelRefresh();
        PlayerCache.cancelUpdates();
    }

    /**
     * Writes a private static field by reflection. setAccessible is needed because the fields are
     * not public, and null is the target Field.set takes for a static field.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Logs in as mario and opens the home with his first team (Real Mario, league 501) selected. */
    private void openHome() {
        home = HomeScreen.loggedIn();
        Spinner teams = home.findViewById(R.id.teamSpinner);
        // Waits for the spinner to list both of mario's teams and for a team to be selected; the
        // league screens read SelectedTeam, so nothing can open before this.
        StandIn.until(() -> teams.getAdapter() != null && teams.getAdapter().getCount() == 2 && SelectedTeam.getInstance().team != null);
        assertEquals(101, SelectedTeam.getInstance().team.fantasyId);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T screen(Class<T> type) {
        // Transactions and loads finish later, so the container is polled until it holds the
        // requested type; that wait is what makes the unchecked cast hold.
        StandIn.until(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static ListView list(Fragment screen, int id, int count) {
        ListView list = screen.getView().findViewById(id);
        // Waits on the adapter count rather than on the view, because the list fills only once its
        // data arrives.
        StandIn.until(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private static View row(ListView list, int position) {
        // Passing null as the recycled view makes the adapter build a new row from its current
        // data, so rows that are not laid out can still be read, and a flag change shows without a
        // relayout.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void click(ListView list, int position) {
        // Goes through the list's item click listener with a fresh row, the position and the
        // adapter's item id, as a tap does.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /**
     * Reads a private static field so a test can tell whether a request task or timer exists.
     */
    private static Object staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void standingsListTheCompetitionsWithTheirTablesAndOpenATeam() {
        openHome();
        home.handleMenuAction(LeagueNavigator.HomeItem.CLASSIFICHE);

        // The cup has two groups; the fair-play prize has no table and is left out.
        ListView competitions = list(screen(LeagueCompetitionsFragment.class), R.id.fcompetizioni_list, 3);
        assertEquals("Campionato", text(competitions, 0, R.id.league_fgiornate_item_title));
        assertEquals("Coppa - Girone A", text(competitions, 1, R.id.league_fgiornate_item_title));
        assertEquals("Coppa - Girone B", text(competitions, 2, R.id.league_fgiornate_item_title));

        click(competitions, 0);
        ListView table = list(screen(CompetitionFragment.class), R.id.fclassifica_list, 3);
        assertEquals("Campionato", String.valueOf(home.getSupportActionBar().getTitle()));
        assertEquals("Real Mario", text(table, 0, R.id.fclassifica_item_name));
        // Row 0 is Real Mario with 3 points and 72.5 fantasy points.
        assertEquals("3", text(table, 0, R.id.fclassifica_item_points));
        assertEquals("72.5", text(table, 0, R.id.fclassifica_item_fpoints));
        assertEquals("Atletico Luigi", text(table, 2, R.id.fclassifica_item_name));

        click(table, 2);
        Fragment standing = screen(TeamStandingFragment.class);
        assertEquals("Atletico Luigi", ((TextView) standing.getView().findViewById(R.id.fsquadra_name)).getText().toString());
        // The position is shown counting from one: row index 2 reads "3".
        assertEquals("3", ((TextView) standing.getView().findViewById(R.id.fsquadra_pos)).getText().toString());

        home.getSupportFragmentManager().popBackStackImmediate();
        table = list(screen(CompetitionFragment.class), R.id.fclassifica_list, 3);
        // A long press on row 1, given straight to the listener, must open the roster rather than
        // the team standing.
        table.getOnItemLongClickListener().onItemLongClick(table, row(table, 1), 1, 1);
        screen(RosterFragment.class);
    }

    @Test
    public void leavingATableWhileItLoadsHidesTheProgress() {
        openHome();
        home.handleMenuAction(LeagueNavigator.HomeItem.CLASSIFICHE);
        click(list(screen(LeagueCompetitionsFragment.class), R.id.fcompetizioni_list, 3), 0);
        // Running the pending transaction now creates the table while its load is still in flight,
        // so the progress can be caught visible.
        home.getSupportFragmentManager().executePendingTransactions();
        View progress = home.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Leaving before the load ends must still hide the progress once everything has settled.
        home.getSupportFragmentManager().popBackStackImmediate();
        StandIn.settle();
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void roundsShowTheirCompetitionsAMatchdayAndARanking() {
        openHome();
        home.handleMenuAction(LeagueNavigator.HomeItem.FORM_IN_CAMPO);

        // Three rounds, each a header, its competitions and a footer; the round in play is selected and marked.
        GiornateFragment rounds = screen(GiornateFragment.class);
        // The 10 rows are round 1 at 0 (header), 1 Campionato, 2 Coppa and 3 footer; round 2 at 4
        // header, 5 competition and 6 footer; round 3 at 7 header, 8 competition and 9 footer.
        ListView list = list(rounds, R.id.fgiornate_list, 10);
        assertEquals("1\u00b0 giornata", text(list, 0, R.id.league_fgiornate_header_title));
        assertEquals("Coppa", text(list, 2, R.id.league_fgiornate_item_title));
        // giornataIndex 4 is round 2's header row, and round 2's competition row 5 carries the
        // in-play icon.
        assertEquals(4, CacheHelper.getInstance().giornataIndex);
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.league_fgiornate_item_icon).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.league_fgiornate_item_icon).getVisibility());
        // A round not yet started has no ranking.
        assertEquals(View.GONE, row(list, 9).findViewById(R.id.league_fgiornate_classifica).getVisibility());

        // Round 1, league championship: the final result, and the lineups on a tap.
        click(list, 1);
        MatchdayFragment matchday = screen(MatchdayFragment.class);
        ListView matches = list(matchday, R.id.fmatchday_list, 1);
        assertEquals("Real Mario", text(matches, 0, R.id.fmatchday_item_home));
        assertEquals("72.5 - 66", text(matches, 0, R.id.fmatchday_item_points));
        assertEquals("2 - 1", text(matches, 0, R.id.fmatchday_item_score));
        // The tap expands the match, and the row rebuilt by text shows the expanded details.
        click(matches, 0);
        String lineups = text(matches, 0, R.id.fmatchday_item_details);
        // Lineup lines are matched as substrings, so surrounding text and line order don't matter.
        assertTrue(lineups, lineups.contains("Esposito  7.5 / 13.5"));
        assertTrue(lineups, lineups.contains("Ferrari  5.5 / 3.5"));

        // The round's ranking by fantasy points, from the footer's button.
        home.getSupportFragmentManager().popBackStackImmediate();
        list = list(screen(GiornateFragment.class), R.id.fgiornate_list, 10);
        // Row 3 is round 1's footer. Its button ranks that round by fantasy points, 72.5 for Real
        // Mario and then 70.5 for Anna United.
        row(list, 3).findViewById(R.id.league_fgiornate_classifica).performClick();
        ListView ranking = list(screen(CompetitionFragment.class), R.id.fclassifica_list, 3);
        assertEquals("Real Mario", text(ranking, 0, R.id.fclassifica_item_name));
        assertEquals("Anna United", text(ranking, 1, R.id.fclassifica_item_name));
        assertEquals("70.5", text(ranking, 1, R.id.fclassifica_item_fpoints));
    }

    @Test
    public void roundsAreTakenFromTheCacheUntilItExpires() throws Exception {
        openHome();
        // The selected team's league id keys the cache entry used below.
        LeagueRef2 league = (LeagueRef2) SelectedTeam.getInstance().team.league;
        org.json.b cached = new org.json.b();
        org.json.b round = new org.json.b();
        round.E("giornata", new org.json.b().C("ID_Giornata", 3899).C("nGiornata", 9).D("timestamp", 1725184800L));
        round.E("competizioni", new org.json.b());
        // The cached document holds a single round numbered 9 with no competitions, so loading it
        // yields only a header and a footer: 2 items.
        cached.E("ByGiornata", new org.json.b().E("9", round));

        // Not yet expired: the cached round only, no request.
        cached.D("cacheExpiresAt", System.currentTimeMillis() / 1000 + 600);
        // Written under the same folder and key that readCachedJson reads back at the end of the
        // test.
        AppUtils.JsonUtils.writeCachedJson(home, "leagues_202021", "fgiornate_" + league.leagueId, cached);
        // Keeps the current task object; any new request would replace this static field.
        Object lastRequest = staticField(CacheHelper.class, "giornataLoadTask");
        CacheHelper.loadGiornata(home, league, false);
        // The field still holds the same object, so no request was started: the cache, expiring
        // ten minutes from now, was enough.
        assertSame(lastRequest, staticField(CacheHelper.class, "giornataLoadTask"));
        assertEquals(2, CacheHelper.getInstance().items.size());
        assertEquals(9, ((RoundHeader) CacheHelper.getInstance().items.get(0).data).dayNumber);

        // Expired: shown at once, then replaced by the server's rounds.
        cached.D("cacheExpiresAt", System.currentTimeMillis() / 1000 - 3600);
        AppUtils.JsonUtils.writeCachedJson(home, "leagues_202021", "fgiornate_" + league.leagueId, cached);
        // With an expiry an hour ago, the old rounds are still shown at once (2 items), and the
        // server's 10 items replace them later.
        CacheHelper.loadGiornata(home, league, false);
        assertEquals(2, CacheHelper.getInstance().items.size());
        StandIn.until(() -> CacheHelper.getInstance().items.size() == 10);
        // The reloaded rounds are cached with an expiry in the future, so the next load uses them.
        assertTrue(AppUtils.JsonUtils.readCachedJson(home, "leagues_202021", "fgiornate_" + league.leagueId).x("cacheExpiresAt")
                > System.currentTimeMillis() / 1000);
    }

    @Test
    public void liveVotesShowTheRoundsMatchesWithLineupsAndEventsWhileShown() throws Exception {
        openHome();
        home.handleMenuAction(LeagueNavigator.HomeItem.VOTI_LIVE);

        LiveVotesFragment live = screen(LiveVotesFragment.class);
        ListView matches = list(live, R.id.live_list, 2);
        assertEquals("Fiume", text(matches, 0, R.id.live_item_home));
        assertEquals("1 - 1", text(matches, 0, R.id.live_item_score));
        // A match in progress shows half and minute; a finished one shows "Finale".
        assertEquals("2T 75'", text(matches, 0, R.id.live_item_status));
        assertEquals("Finale", text(matches, 1, R.id.live_item_status));

        click(matches, 0);
        String details = text(matches, 0, R.id.live_item_details);
        assertTrue(details, details.contains("Fiume (4-3-3)"));
        assertTrue(details, details.contains("Esposito  7 / 10"));
        assertTrue(details, details.contains("Monte (3-5-2)"));
        assertTrue(details, details.contains("23' Gol Esposito"));
        // Only the tapped match is expanded.
        assertEquals(View.GONE, row(matches, 1).findViewById(R.id.live_item_details).getVisibility());

        // Refreshed every minute while on screen, not once left.
        assertNotNull(staticField(LiveScoreManager.class, "refreshTimer"));
        // Leaving the screen pauses the fragment, and the refresh timer must be cancelled and its
        // field nulled.
        home.getSupportFragmentManager().popBackStackImmediate();
        // The field is checked only once the fragment is no longer resumed.
        StandIn.until(() -> !live.isResumed());
        assertNull(staticField(LiveScoreManager.class, "refreshTimer"));
    }

    @Test
    public void aLiveRoundProjectsEachTeamsTotalFromTheLiveVotes() {
        openHome();
        home.handleMenuAction(LeagueNavigator.HomeItem.FORM_IN_CAMPO);
        ListView list = list(screen(GiornateFragment.class), R.id.fgiornate_list, 10);

        // Round 2 is in play: Anna United - Real Mario, projected with the live votes, the league's
        // substitution (Neri has no vote: Colombo comes in), captain bonus and home bonus.
        click(list, 5);
        ListView matches = list(screen(MatchdayFragment.class), R.id.fmatchday_list, 1);
        // The projection is computed after the live votes arrive, so the points are polled until
        // they read 34.5 for Anna United and 36 for Real Mario.
        StandIn.until(() -> text(matches, 0, R.id.fmatchday_item_points).equals("34.5 - 36"));
        // While projected, the score cell shows the proiezione label instead of goals.
        assertEquals(home.getString(R.string.proiezione), text(matches, 0, R.id.fmatchday_item_score));
        click(matches, 0);
        String details = text(matches, 0, R.id.fmatchday_item_details);
        // The tick marks Colombo as the substitute who came in for Neri.
        assertTrue(details, details.contains("Colombo  6.5 / 6.5 \u2713"));
        assertTrue(details, details.contains("Bonus capitano: 2"));
        assertTrue(details, details.contains("Giocare in casa: 1.5"));

        // Without live projections the feed's points are shown.
        CacheHelper.getInstance().liveVotesMode = false;
        // The rebuilt row picks up the flag at once, with no reload, and shows the feed's 0 - 0.
        assertEquals("0 - 0", text(matches, 0, R.id.fmatchday_item_points));
    }

    @Test
    public void probableLineupsHaveATabPerMatchWithRefreshPreviousAndNext() {
        // Saved so the address can be restored after the forced failure.
        String server = System.getProperty(ApiRequest.SERVER_PROPERTY);
        openHome();
        // Port 1 on the loopback address refuses connections, so the first load fails with the
        // connection-error toast. The finally restores the address for the refresh below.
        System.setProperty(ApiRequest.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            home.handleMenuAction(LeagueNavigator.HomeItem.PROB_FORM);
            StandIn.until(() -> home.getString(R.string.errore_connessione).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty(ApiRequest.SERVER_PROPERTY, server);
        }
        ProbFormFragment probable = screen(ProbFormFragment.class);
        TabLayout tabs = probable.getView().findViewById(R.id.tablayout);
        ViewPager2 pager = probable.getView().findViewById(R.id.view_pager);
        // The failed load leaves no tabs.
        assertEquals(0, tabs.getTabCount());

        // The connection is back: refresh.
        androidx.appcompat.widget.Toolbar bar = probable.getView().findViewById(R.id.bottom_toolbar);
        // The refresh is started through the bottom toolbar's menu item, as a tap on it would be.
        bar.getMenu().performIdentifierAction(R.id.action_refresh, 0);
        StandIn.until(() -> tabs.getTabCount() == 2);
        assertEquals("Fiume - Monte", tabs.getTabAt(0).getText().toString());
        assertEquals("Lago - Colle", tabs.getTabAt(1).getText().toString());
        assertEquals(home.getString(R.string.giornata) + " 3", String.valueOf(home.getSupportActionBar().getSubtitle()));

        // The first page's list exists only once ViewPager2 has built the page, and its rows need
        // PlayerCache to hold all 5 players.
        StandIn.until(() -> probable.getView().findViewById(R.id.probform_list) != null);
        ListView page = probable.getView().findViewById(R.id.probform_list);
        StandIn.until(() -> PlayerCache.getInstance().players.size() == 5);
        assertEquals("Fiume (4-3-3)", ((TextView) row(page, 0).findViewById(R.id.probform_header_title)).getText().toString());
        // Row 0 is the team header with its formation; row 1 is the first player.
        assertEquals("Titolare", text(page, 1, R.id.probform_item_status));

        bar.getMenu().performIdentifierAction(R.id.action_next, 0);
        assertEquals(1, pager.getCurrentItem());
        // A second next on the last of two pages stays on page 1, and previous then returns to
        // page 0.
        bar.getMenu().performIdentifierAction(R.id.action_next, 0);
        assertEquals(1, pager.getCurrentItem());
        bar.getMenu().performIdentifierAction(R.id.action_previous, 0);
        assertEquals(0, pager.getCurrentItem());
    }
}
