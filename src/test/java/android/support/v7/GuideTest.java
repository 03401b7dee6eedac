/*
 * These tests cover the player guide from stored data to screen. sync runs GafUpdateTask against
 * what StandIn.server() provides and waits for it to finish. rows and snapshot then read the app's
 * SQLite database directly, so tests can check stored cards, stats and preferences as well as what
 * the fragments show. The screen tests open the guide tab: firstClub waits for the first club
 * page, tab finds one of that page's child tabs, and text and visibility read views from it.
 * Access to the guide changes what is shown. Tests set it through IabHelper's test purchase or the
 * session's user data, and tearDown resets the billing side.
 */
package android.support.v7;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.beldarix2015.util.iab.IabHelper;
import com.beldarix.beldarix2015.util.iab.Purchase;
import com.beldarix.nations.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player guide: the player database and its sync, the club pages, filters and stars. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * The application context; it is used to reach the database file and app_prefs.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The test purchase and billing manager are reset so access granted or refused in one test
        // does not carry into the next.
        IabHelper.setTestPurchase(null);
        BillingManager.destroy();
    }

    private static BeldaRixHome home() {
        // Robolectric's setup() takes the activity through create, start and resume, so its views
        // exist when it returns.
        return Robolectric.buildActivity(BeldaRixHome.class).setup().get();
    }

    /** Runs the online update of the player database to its end. */
    private static void sync(BeldaRixHome home) {
        GafUpdateTask task = new GafUpdateTask(home);
        // execute runs the work off the main thread and its completion on the main looper; polling
        // until FINISHED waits for both.
        task.execute();
        StandIn.until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Rows of a query on the app's database, each row's columns joined by "|". */
    private List<String> rows(String sql) {
        // Opened read-only and closed in the finally, so each query leaves no open handle on the
        // app's database.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("nations_202021.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> out = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // A null column shows up as "null", since StringBuilder appends that word for
                    // a null String.
                    row.append(i > 0 ? "|" : "").append(c.getString(i));
                }
                out.add(row.toString());
            }
        } finally {
            db.close();
        }
        return out;
    }

    private List<String> snapshot() {
        List<String> all = new ArrayList<>();
        for (String table : new String[]{"schede_calciatori", "schede_club", "stats_casa", "stats_trasferta", "stats_casatrasferta"}) {
            // Every row of the five guide tables plus the whole app_prefs map go into one list, so
            // two snapshots differ if any stored card, stat, mark or timestamp changed.
            all.addAll(rows("SELECT * FROM " + table));
        }
        all.add(String.valueOf(context.getSharedPreferences("app_prefs", 0).getAll()));
        return all;
    }

    private List<ProgressDialog> progressDialogs() {
        List<ProgressDialog> out = new ArrayList<>();
        // ShadowDialog remembers every dialog shown, dismissed ones included, so the list grows
        // with each step that showed progress.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) {
                out.add((ProgressDialog) d);
            }
        }
        return out;
    }

    private static org.json.b json(String text) throws Exception {
        return new org.json.b(text);
    }

    @Test
    public void syncFillsThePlayerDatabaseWithProgress() {
        BeldaRixHome home = home();
        sync(home);

        // The columns are id, name, role, club, quotation, vote, segni_par, visibility and new.
        // The new mark is 0 on every card after this first sync.
        assertEquals(List.of("101|Verdi|1|Atalanta|12|88|128|1|0", "102|Rossi|3|Atalanta|20|95|9|1|0",
                        "103|Greco|4|Atalanta|30|90|16|1|0", "201|Moretti|1|Bologna|5|70|0|1|0", "202|Lenti|2|Bologna|7|65|0|-1|0"),
                rows("SELECT p_id, nome, c_ruolo, nome_club, quotazione, voto_beldarix, segni_par, visibility, new FROM schede_calciatori ORDER BY p_id"));
        assertEquals(List.of("101|2|25|6", "101|3|30|6.2", "102|3|34|6.6"),
                rows("SELECT id_player, anno, presenze, mv FROM stats_casatrasferta WHERE giornale = 3 ORDER BY id_player, anno"));
        Vector<ClubEntry> clubs = FantaDbManager.getInstance(home).getAllTeams();
        assertEquals(2, clubs.size());
        assertEquals("Atalanta", clubs.get(0).name);
        assertEquals(92, clubs.get(0).votoFP);
        // The timestamps the sync stores. tsGafSchede's 1700000200 is what a later test passes to
        // updateTeams as its last-sync value.
        assertEquals(1700000200L, context.getSharedPreferences("app_prefs", 0).getLong("tsGafSchede", 0));
        assertEquals(1700000400L, context.getSharedPreferences("app_prefs", 0).getLong("tsVf", 0));
        assertEquals(0, LeagueDataStore.getInstance().currentDay);

        // the steps were shown while they ran, the last one being the votes
        ProgressDialog progress = progressDialogs().get(progressDialogs().size() - 1);
        // The last dialog is already dismissed but keeps its final state: the votes step at 80.
        assertFalse(progress.isShowing());
        assertEquals(home.getString(R.string.aggiornamento_voti_beldarix), shadowOf(progress).getMessage().toString());
        assertEquals(80, progress.getProgress());
    }

    @Test
    public void aSecondSyncWithNothingNewChangesNothing() {
        BeldaRixHome home = home();
        sync(home);
        // A star set between syncs is part of the snapshot, so a sync that brings nothing new must
        // leave it alone.
        FantaDbManager.getInstance(home).updatePlayerPref(102, 3);
        List<String> before = snapshot();
        int dialogs = progressDialogs().size();

        sync(home);

        assertEquals(before, snapshot());
        // No progress dialog was shown for the second sync.
        assertEquals(dialogs, progressDialogs().size());
    }

    @Test
    public void updatesMarkNewAndUpdatedCardsAndSkipWhatTheyCannotRead() throws Exception {
        // The database manager needs only an activity, and no sync runs, so the tables start
        // empty.
        FantaDbManager db = FantaDbManager.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        ProgressUpdate.ProgressListener quiet = p -> { };
        // cards arriving into an empty table without a full download are all new
        assertEquals(1, db.updatePlayers(json("{\"7\":{\"nome_calciatore\":\"Sette\",\"id_ruolo\":2,\"timestamp_smart\":5}}"), quiet, 10, false));
        // The card arrived with last sync 10 and without a full download into an empty table, so
        // it is marked new (1).
        assertEquals(List.of("7|2|1"), rows("SELECT p_id, c_ruolo, new FROM schede_calciatori"));

        String club = "{\"nome_club\":\"A\",\"ID_Schema\":\"4-4-2\",\"schema\":\"4-4-2\",\"timestamp_smart\":%d}";
        // A full download stores both clubs unmarked.
        assertEquals(1, db.updateTeams(json("{\"1\":" + String.format(club, 100) + ",\"2\":" + String.format(club, 100) + "}"), quiet, 0, true));
        assertEquals(List.of("1|0", "2|0"), rows("SELECT t_id, new FROM schede_club ORDER BY t_id"));
        // newer than the last sync: updated; not seen before: new; not newer: unmarked
        assertEquals(1, db.updateTeams(json("{\"1\":" + String.format(club, 300) + ",\"2\":" + String.format(club, 150)
                + ",\"3\":" + String.format(club, 150) + "}"), quiet, 200, false));
        // Against a last sync of 200: club 1 at 300 is newer and known, so 2; club 2 at 150 is not
        // newer, so 0; club 3 is unseen, so 1.
        assertEquals(List.of("1|2", "2|0", "3|1"), rows("SELECT t_id, new FROM schede_club ORDER BY t_id"));
        // Both kinds of mark are counted, so 2.
        assertEquals(2, db.countNewTeams());
        // a full download clears every mark
        db.updateTeams(json("{\"2\":" + String.format(club, 400) + "}"), quiet, 200, true);
        // Only club 2 was sent, yet no marks remain, so a full download clears the marks of clubs
        // it did not send too.
        assertEquals(0, db.countNewTeams());

        // quotations and votes: empty values are skipped, a value that is not text stops the update
        assertEquals(1, db.updateQuotations(json("{\"7\":\"18\",\"8\":\"\"}"), quiet));
        assertEquals(1, db.updateVotes(json("{\"7\":\"77\"}"), quiet));
        assertEquals(List.of("18|77"), rows("SELECT quotazione, voto_beldarix FROM schede_calciatori"));
        // A number where text is expected stops the update with -1; a null payload gives 0.
        assertEquals(-1, db.updateQuotations(json("{\"7\":19}"), quiet));
        assertEquals(0, db.updateVotes(null, quiet));

        // stats rows are replaced per player, year and newspaper
        String stats = "{\"7\":{\"3\":{\"Casa\":{\"Presenze\":%d,\"Amm\":0,\"Esp\":0,\"GolFa\":2,\"RigFa\":1,\"GolSu\":0,\"RigPa\":0,\"PI\":0,"
                + "\"giornali\":{\"1\":{\"Ass\":1,\"MV\":6.5,\"fm\":7}}}}}}";
        db.updateStats(json(String.format(stats, 4)), R.string.aggiornamento_statistiche, quiet);
        db.updateStats(json(String.format(stats, 5)), R.string.aggiornamento_statistiche, quiet);
        // One row holding the second write's 5 appearances shows the row was replaced, not added.
        // goltot reads 3 where the feed gave GolFa 2 and RigFa 1.
        assertEquals(List.of("5|3"), rows("SELECT presenze, goltot FROM stats_casa WHERE id_player = 7"));
    }

    @Test
    public void theGuideShowsOnePagePerClubAndMarksTheShownClubRead() throws Exception {
        BeldaRixHome home = home();
        sync(home);
        // Atalanta's card comes again, newer than the last sync
        org.json.b atalanta = ApiRequests.syncAll(-1, -1, -1, -1, -1).data.f("club").f("1");
        // Atalanta's card is sent again with a timestamp newer than the 1700000200 the sync
        // stored.
        atalanta.D("timestamp_smart", 1800000000L);
        // Passing the stored last-sync value makes the newer card count as updated, giving exactly
        // one marked club.
        FantaDbManager.getInstance(home).updateTeams(json("{}").E("1", atalanta), p -> { }, 1700000200, false);
        assertEquals(1, FantaDbManager.getInstance(home).countNewTeams());

        ((BottomNavigationView) home.findViewById(R.id.home_tabs)).setSelectedItemId(R.id.tab_guida);
        Fragment guide = HomeScreen.top(home);

        assertTrue(guide instanceof GuideFragment);
        View page = guide.getView();
        // One pager page per club: Atalanta and Bologna.
        assertEquals(2, ((androidx.viewpager2.widget.ViewPager2) page.findViewById(R.id.view_pager)).getAdapter().getItemCount());
        // The page's views are built after the pager lays out its first page, so the test waits
        // for them.
        StandIn.until(() -> page.findViewById(R.id.tm_item_name) != null);
        assertEquals("Atalanta", ((TextView) page.findViewById(R.id.tm_item_name)).getText().toString());
        assertEquals("92", ((TextView) page.findViewById(R.id.tm_item_votoFP)).getText().toString());
        assertEquals("Bruno Galli", ((TextView) page.findViewById(R.id.gaf_sclub_allenatore)).getText().toString());
        RecyclerView lineup = page.findViewById(R.id.gaf_sclub_field);
        assertEquals(11, lineup.getAdapter().getItemCount());
        assertEquals("Verdi", ((TextView) lineup.getChildAt(0).findViewById(R.id.gaf_sclub_grid_textview)).getText().toString());
        // Showing Atalanta's page cleared its mark.
        assertEquals(0, FantaDbManager.getInstance(home).countNewTeams());
        assertEquals(0, LeagueDataStore.getInstance().currentDay);
    }

    @Test
    public void theFirstOpeningOfTheGuideShowsTheClubsOnceTheSyncHasRun() {
        BeldaRixHome home = home();
        ((BottomNavigationView) home.findViewById(R.id.home_tabs)).setSelectedItemId(R.id.tab_guida);
        View guide = HomeScreen.top(home).getView();
        // The test runs no sync itself: opening the guide alone must lead to the club list once
        // pending work has settled.
        StandIn.settle();

        assertEquals("Atalanta", ((TextView) guide.findViewById(R.id.tm_item_name)).getText().toString());
    }

    @Test
    public void leavingThePremiumOfferReturnsToTheHome() {
        BeldaRixHome home = home();
        sync(home);
        firstClub(home);
        // Without access, opening a club page shows the offer under the tag "premium".
        DialogFragment offer = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("premium");

        offer.getDialog().cancel();
        // Cancelling is handled on the main looper, so it is idled before the checks.
        shadowOf(getMainLooper()).idle();

        assertFalse(home.isFinishing());
        // Backing out of the offer must keep the home open and put the dashboard back on top.
        assertTrue(HomeScreen.top(home) instanceof com.beldarix.beldarix2015.fragment.dashboard.DashboardFragment);
    }

    /** Opens the guide tab and returns the page of its first club. */
    private static Fragment firstClub(BeldaRixHome home) {
        ((BottomNavigationView) home.findViewById(R.id.home_tabs)).setSelectedItemId(R.id.tab_guida);
        Fragment guide = HomeScreen.top(home);
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" followed by its item id,
        // so "f0" is the first club's page once created.
        StandIn.until(() -> guide.getChildFragmentManager().findFragmentByTag("f0") != null);
        return guide.getChildFragmentManager().findFragmentByTag("f0");
    }

    /** The club page's tab of the given type, once the pager has made it. */
    private static <T extends Fragment> T tab(Fragment club, Class<T> type) {
        // Only tabs the club page's pager has already built are child fragments here; a missing
        // one fails the test with the tab's name.
        for (Fragment f : club.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static String text(Fragment tab, int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    private static int visibility(Fragment tab, int id) {
        return tab.getView().findViewById(id).getVisibility();
    }

    @Test
    public void withoutTheGuideTheClubCardIsBlurredAndItsTabsOfferThePurchase() {
        BeldaRixHome home = HomeScreen.loggedIn();
        sync(home);
        // The test purchase is set after the sync, before the club page is opened.
        IabHelper.setTestPurchase(new Purchase("gaf", 0));

        Fragment club = firstClub(home);
        DialogFragment offer = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("premium");
        assertTrue(offer.getDialog().isShowing());
        // The card is blurred while the offer is up.
        assertEquals(View.VISIBLE, club.getView().findViewById(R.id.blurView).getVisibility());
        offer.dismiss();

        SchedaClubFragment.ComeGiocaFragment comeGioca = tab(club, SchedaClubFragment.ComeGiocaFragment.class);
        assertEquals(View.VISIBLE, visibility(comeGioca, R.id.gaf_sclub_panel_promo_guida));
        // The promo panel's button starts the purchase flow.
        comeGioca.getView().findViewById(R.id.gaf_scal_promo_btn).performClick();
        // the purchase starts; the stand-in server does not confirm it
        StandIn.until(() -> ShadowDialog.getLatestDialog() != offer.getDialog() && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        // Waits for a shown dialog other than the offer that has a message view; its text reports
        // the purchase as not verified.
        assertEquals("Purchase not verified",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The failed purchase leaves access denied.
        assertFalse(home.checkAccess(false));
    }

    @Test
    public void withTheGuideTheClubTabsShowTheClubsTexts() throws Exception {
        BeldaRixHome home = HomeScreen.loggedIn();
        gh session = gh.o(context);
        UserData user = session.b;
        // The logged-in user's data gets the key hashes enabledKeyHashes builds for "guida" and
        // "1001" before the sync runs.
        user.j = AppUtils.JsonUtils.enabledKeyHashes(json("{\"guida\":1}"), "1001");
        session.t(user);
        sync(home);

        Fragment club = firstClub(home);
        // Unlike the test above, no offer appears and the card is not blurred.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("premium"));
        assertEquals(View.GONE, club.getView().findViewById(R.id.blurView).getVisibility());

        SchedaClubFragment.ComeGiocaFragment comeGioca = tab(club, SchedaClubFragment.ComeGiocaFragment.class);
        assertEquals(View.GONE, visibility(comeGioca, R.id.gaf_sclub_panel_promo_guida));
        assertEquals("Squadra al completo per la prima giornata.", text(comeGioca, R.id.gaf_sclub_comegioca_flashnews));
        assertEquals("Rossi (Empoli)", text(comeGioca, R.id.gaf_sclub_comegioca_acquisti));
        // Panels with nothing to show are hidden, and the list holds the club's single row.
        assertEquals(View.GONE, visibility(comeGioca, R.id.gaf_sclub_comegioca_cessioni_panel));
        assertEquals(1, ((android.widget.ListView) comeGioca.getView().findViewById(R.id.gaf_sclub_comegioca_list)).getAdapter().getCount());

        SchedaClubFragment.ConsigliFragment consigli = tab(club, SchedaClubFragment.ConsigliFragment.class);
        assertEquals("Bianchi può sorprendere.", text(consigli, R.id.gaf_sclub_consigli_rivelazione));
        assertEquals(View.GONE, visibility(consigli, R.id.gaf_sclub_consigli_delusione_panel));

        ((androidx.viewpager.widget.ViewPager) club.getView().findViewById(R.id.gaf_sclub_pager)).setCurrentItem(2);
        // The older ViewPager builds only the pages next to the current one by default, so the
        // third tab exists only after moving there and idling the looper.
        shadowOf(getMainLooper()).idle();
        SchedaClubFragment.RigoriPunizioniFragment rigori = tab(club, SchedaClubFragment.RigoriPunizioniFragment.class);
        assertEquals("Punizioni: Rossi", text(rigori, R.id.gaf_sclub_rigoripuniz_punizioni));
    }

    @Test
    public void filterRowsWriteTheChoicesIntoTheStateThePrefsKeep() {
        BeldaRixHome home = home();
        // Type 0 has its own stored choices; type 1, read at the end, keeps separate ones.
        FilterState state = new FilterState(0);
        state.loadPrefs(home);
        FilterAdapter filters = new FilterAdapter(home);
        filters.populateFilters(state);
        // 0 header, 1-11 sort radios (1 quotation ... 5 name), 12 header, 13 new, 14 updated, 15 header, 16 newspaper 3
        assertEquals(17, filters.getItemCount());
        // Row 1, quotation order, is checked by default.
        assertTrue(filters.getItem(1).checked);

        filters.getItem(5).onClick(null, 5);
        // Row 5 maps to ordering 2, and the sort rows act as radios, so row 1 is unchecked.
        assertEquals(2, state.getOrdering());
        assertFalse(filters.getItem(1).checked);
        assertTrue(filters.getItem(5).checked);
        filters.getItem(13).onClick(null, 13);
        filters.getItem(14).onClick(null, 14);
        filters.getItem(13).onClick(null, 13);
        // Tapping 13 on, 14 on, then 13 off leaves only "updated", state 2.
        assertEquals(2, state.getState());
        assertFalse(filters.getItem(13).checked);
        // the only vote source stays selected
        filters.getItem(16).onClick(null, 16);
        // Tapping the only newspaper does not deselect it; it stays 4.
        assertEquals(4, state.getNewspaper());
        assertTrue(filters.getItem(16).checked);

        state.savePrefs(home);
        FilterState again = new FilterState(0);
        again.loadPrefs(home);
        assertEquals(2, again.getOrdering());
        assertEquals(2, again.getState());
        FilterState market = new FilterState(1);
        market.loadPrefs(home);
        // Saving type 0 left type 1's ordering at 11.
        assertEquals(11, market.getOrdering());
    }

    @Test
    public void aStarTapIsStoredForThePlayerAndATapOnTheSameStarClearsIt() {
        BeldaRixHome home = home();
        sync(home);
        // rows are the cards a player query gives; the card is given by its id here
        Vector<Extraction> cards = new Vector<>(List.of(new Extraction(102)));
        // The adapter shows the single card for player 102.
        PlayerAdapter adapter = new PlayerAdapter(home, cards, LeagueDataStore.getInstance().query, 1);
        PlayerAdapter.PlayerViewHolder row = adapter.onCreateViewHolder(new FrameLayout(home), 0);
        // Binding the holder wires its star bar.
        adapter.onBindViewHolder(row, 0);

        row.prefBar.findViewById(R.id.pl_pref_bar_p4).performClick();
        // The fourth star stores 4 both in the database and on the card.
        assertEquals(List.of("4"), rows("SELECT pref FROM schede_calciatori WHERE p_id = 102"));
        assertEquals(4, cards.get(0).preference);
        // The tapped star turns red while the fifth stays grey.
        assertEquals(R.drawable.gaf_preferito_rosso, shadowOf(((android.widget.ImageView) row.prefBar.findViewById(R.id.pl_pref_bar_p4)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.gaf_preferito_grigio, shadowOf(((android.widget.ImageView) row.prefBar.findViewById(R.id.pl_pref_bar_p5)).getDrawable()).getCreatedFromResId());

        row.prefBar.findViewById(R.id.pl_pref_bar_p4).performClick();
        // Tapping the same star again clears the preference to 0.
        assertEquals(List.of("0"), rows("SELECT pref FROM schede_calciatori WHERE p_id = 102"));
    }
}
