/*
 * Keeps one shared in-memory copy of a league's round list and fixtures, fills it from cached JSON
 * and then from background network tasks, and notifies registered observers when it changes.
 * loadGiornata and loadFixtures read the cached feed, apply it through applyGiornate or
 * applyFixtures, and start a GiornataTask or FixturesTask. On a status-1 response the task applies
 * the new feed to the same singleton and rewrites the cache. Observers receive 0 after the round
 * list is handled and 1 after fixtures are applied or a status-0 response carries data. Live-mode
 * state goes through shared preferences, and saveForm stores the registered ids held in formsById.
 */
package android.support.v7;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

import org.json.JSONException;

public class CacheHelper extends Observable {


    /**
     * Flattened list read as one sequence: for each round a header entry (type 1), its competition
     * entries (type 0) and a footer entry (type 2), rebuilt by applyGiornate.
     */
    public ArrayList<ListEntry> items = new ArrayList<>();

    /**
     * Round header of the last fixtures feed; isLiveUpdating compares its timestamp with the
     * repository's last update time.
     */
    public RoundHeader giornata = new RoundHeader();

    public LeagueCalendar calendar = new LeagueCalendar();

    public LeagueRules rules = new LeagueRules();

    /**
     * Fixtures of the last applied feed, with those involving the user's team placed first.
     */
    public ArrayList<Fixture> fixtures = new ArrayList();

    /**
     * Keyed by club id; saveForm writes out each entry's registeredIds.
     */
    public SparseArray<Projection> formsById = new SparseArray<>();

    /**
     * Set from the feed's tipo value and passed to every Fixture.fromJson call.
     */
    public String leagueType = null;

    /**
     * Both start at 1, so isLiveUpdating stays false until a fixtures feed sets them to 0.
     */
    public int resultsFinal = 1, waitingForResults = 1;

    /**
     * Defaults to true, the same default loadLiveMode uses when the preference is absent.
     */
    public boolean liveVotesMode = true;

    public int formUpdateFlag;

    public boolean unusedFlag = false;

    /**
     * Position in items of the current round's header; applyGiornate marks the competitions that
     * follow it.
     */
    public int giornataIndex;

    /**
     * Created lazily by getInstance and dropped by reset.
     */
    private static CacheHelper instance;

    /**
     * Kept so the next loadFixtures call can cancel it; a cancelled task returns at the start of
     * onPostExecute without applying anything.
     */
    private static FixturesTask fixtureLoadTask;

    private static GiornataTask giornataLoadTask;

    /**
     * Without force, applies the cached round list at once and skips the network while the cache
     * is valid; cacheExpiresAt is compared with the current time in seconds. Force, an expired
     * cache or an unreadable cache starts a GiornataTask instead.
     */
    public static void loadGiornata(BeldaRixHome home, LeagueRef2 lg, boolean force) {

        // A null league or a league id of 0 loads nothing and notifies nobody.
        if(lg != null && lg.leagueId != 0) {

            if (!force) {
                org.json.b cache = AppUtils.JsonUtils.readCachedJson(home, "leagues_202021", "fgiornate_" + lg.leagueId);
                if (cache != null) {
                    try {
                        long cacheExpire = cache.x("cacheExpiresAt");
                        // Applied before the expiry check, so an expired list is still shown while
                        // the fresh one loads.
                        applyGiornate(cache.w("ByGiornata"));
                        if (!force && cacheExpire > System.currentTimeMillis()/1000)
                            return;

                    } catch (Exception e) {
                        // Any failure while reading the cached feed falls through to the network
                        // load below.
                        e.printStackTrace();
                    }
                }
            }

            // lg.leagueId goes in as the task's giornata value, which also names the fgiornate_
            // cache file it writes, so the read above finds it next time.
            giornataLoadTask = new GiornataTask(home,
                                                gh.o(home).b.a ,
                                                gh.o(home).b.k,
                                                lg.leagueId);
            giornataLoadTask.execute();
        }
    }

    /**
     * Applies the cached fixtures feed synchronously, then always starts a FixturesTask. The cache
     * decides whether that task shows connection-error toasts and which change timestamp it sends.
     */
    public static void loadFixtures(BeldaRixHome home, boolean byRound,
                                    Team team,
                                    CompetitionItem giornata,
                                    RoundHeader round) {

        org.json.b cache;
        // The key depends on byRound: with it, round.dayId and the fixed value 6; without it,
        // giornata.roundId and giornata.id. Example: league 5, team 9, dayId 12 by round gives
        // fic_5_9_12_6_true.
        if(byRound)
            cache = AppUtils.JsonUtils.readCachedJson(home, "leagues_202021", "fic_" + team.league.leagueId + "_" + team.fantasyId + "_" + round.dayId + "_" + 6 + "_" + byRound);
        else
            cache = AppUtils.JsonUtils.readCachedJson(home, "leagues_202021", "fic_" + team.league.leagueId + "_" + team.fantasyId + "_" + giornata.roundId + "_" + giornata.id +"_" + byRound);

        // Stays 0 when there is no cache and is sent to the API as cacheTimestamp.
        long tsLastChange = 0;
        if(cache != null) {
            try {
                tsLastChange = cache.x("tsLastChange");
                applyFixtures(cache, team);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // cancel(false) lets a running request finish but drops its result, so only the newest
        // call updates the singleton.
        if (fixtureLoadTask != null)
            fixtureLoadTask.cancel(false);
        // cache == null becomes showProgress, so a failed request shows a toast only when no
        // cached data could be shown.
        fixtureLoadTask = new FixturesTask(home,
                gh.o(home).b.a ,
                gh.o(home).b.k,
                (byRound ? round.dayId : giornata.roundId),
                (byRound ? 6 : giornata.id),
                team, cache == null, tsLastChange, byRound
        );

        fixtureLoadTask.execute();
    }

    /**
     * Every static helper and task goes through this call, so their results land in whichever
     * instance is current.
     */
    public static CacheHelper getInstance() {
        if(instance == null)
            instance = new CacheHelper();
        return instance;
    }

    /**
     * Copies the scalar flags and the calendar, round and rules objects from the feed into the
     * singleton, then rebuilds fixtures and notifies with 1. If a step throws, the fields set
     * before it stay changed and the caller logs the exception.
     */
    private static void applyFixtures(org.json.b feed, Team team) throws JSONException {
        getInstance().leagueType = feed.h("tipo");
        getInstance().resultsFinal = feed.d("RisFin");
        getInstance().formUpdateFlag = feed.u("formUff", 1);
        getInstance().waitingForResults = feed.u("waitingForRisFin", 1);

        getInstance().calendar = LeagueCalendar.fromJson(feed.w("calendario"));
        getInstance().giornata = RoundHeader.fromJson(feed.w("giornata"));
        getInstance().rules = LeagueRules.fromJson(feed.w("regole_lega"));

        org.json.b ficData = feed.w("fic");

        // Without a fic object the previous fixtures list is left as it was.
        if (ficData != null) {
            getInstance().fixtures.clear();
            Iterator<String> keys = ficData.k();
            while (keys.hasNext()) {
                Fixture fixture = Fixture.fromJson(ficData.f(keys.next()), getInstance().leagueType);
                // add(0) reverses the team's own fixtures among themselves: keys A (mine), B, C
                // (mine) give the order C, A, B.
                if (fixture.involvesTeam(team.fantasyId))
                    // put my matches before al the others
                    getInstance().fixtures.add(0, fixture);
                else
                    getInstance().fixtures.add(fixture);
            }
        }

        // on new data load notify to observers
        getInstance().notifyObservers(1);
    }

    /**
     * Rebuilds items from the ByGiornata object in sorted key order and picks giornataIndex. A
     * null argument only resets giornataIndex to 0 and notifies. A null sorted map returns without
     * notifying and leaves items unchanged.
     */
    private static void applyGiornate(org.json.b json_giornate) {
        long now = System.currentTimeMillis();
        getInstance().giornataIndex = 0;
        if(json_giornate != null) {

            Map<Integer, org.json.b> map = AppUtils.JsonUtils.toSortedMap(json_giornate);
            if(map == null) return;
            getInstance().items.clear();

            // Because items was just cleared, index equals items.size() before each add, so at the
            // check below it is the header's position.
            int index = 0;

            // entry types: 1 = round header, 0 = competition, 2 = round footer
            for (Integer turn : map.keySet()) {
                org.json.b turnObj = map.get(turn);
                RoundHeader round = RoundHeader.fromJson(turnObj.f("giornata"));
                ListEntry header = new ListEntry(1, round);
                getInstance().items.add(header);

                // Mixes seconds with milliseconds: timestamp and anteTime are scaled by 1000, now
                // is already in ms. The last round that passes wins.
                if (round.timestamp*1000L < round.anteTime*1000L + now) {
                    // check if this round is the nearest (in play or last created)
                    getInstance().giornataIndex = index;
                }
                // The competitions and the footer are counted too, so a first round with two
                // competitions puts the second header at 4 (header 0, competitions 1 and 2, footer
                // 3).
                index++;

                org.json.b competitions = turnObj.f("competizioni");
                Iterator<String> iter = competitions.k();
                while (iter.hasNext()) {
                    CompetitionItem item = CompetitionItem.fromJson((org.json.b) competitions.a(iter.next()), round.dayId, round.dayNumber);
                    ListEntry comp = new ListEntry(0, item);
                    getInstance().items.add(comp);
                    index++;
                }

                ListEntry inter = new ListEntry(2, round);
                getInstance().items.add(inter);
                index++;
            }

            // Marks the chosen round's competitions, from the entry after its header up to its
            // footer. The cast relies on every entry between a header and its footer being a
            // competition. If no round matched, giornataIndex stays 0 and the first round is
            // marked.
            for(int i = getInstance().giornataIndex + 1; i < getInstance().items.size(); ++i){
                if(getInstance().items.get(i).type == 2)
                    break;
                CompetitionItem item = (CompetitionItem)getInstance().items.get(i).data;
                item.showIcon = true;
            }
        }

        // Reached both when the argument was null and after a rebuild.
        getInstance().notifyObservers(0);
    }

    /**
     * True only when a round header is loaded, the server time recorded by FixturesTask is later
     * than that header's timestamp, and both result flags are 0.
     */
    public boolean isLiveUpdating(){
        return giornata != null && TeamsRepository.getInstance().lastUpdateTime > giornata.timestamp && resultsFinal == 0 && waitingForResults == 0;
    }

    public boolean isLiveVotesEnabled(){
        return liveVotesMode && isLiveUpdating();
    }

    /**
     * Reads the key that saveLiveMode writes, defaulting to true.
     */
    public void loadLiveMode(BeldaRixHome home){
        SharedPreferences prefs2 = home.getSharedPreferences("leaguesPrefs202021", Context.MODE_PRIVATE);
        liveVotesMode = prefs2.getBoolean("proiezioniVotiLiveMode", true);
    }

    /**
     * apply() queues the write without blocking the caller.
     */
    public void saveLiveMode(BeldaRixHome home){
        SharedPreferences prefs2 = home.getSharedPreferences("leaguesPrefs202021", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs2.edit();
        edit.putBoolean("proiezioniVotiLiveMode", liveVotesMode);
        edit.apply();
    }

    /**
     * The next getInstance call creates a fresh, empty instance; observers added to the old one no
     * longer get notifications.
     */
    public static void reset(){
        instance = null;
    }

    /**
     * Fetches a fixtures feed off the main thread, then on the main thread applies it, caches it
     * and handles session and error statuses.
     */
    private static class FixturesTask extends AsyncTask<String, Void, ApiResponse> {

        int leagueId;
        String userKey;
        int roundId, giornataId;
        Team team;
        /**
         * True when the caller had no cached feed; only then does a null response show a toast.
         */
        boolean showProgress;
        /**
         * Receives loadFixtures' byRound flag; it is sent to the API and goes into the written
         * cache key.
         */
        boolean forceRefresh;
        /**
         * The cached feed's tsLastChange, or 0 without a cache.
         */
        long cacheTimestamp;

        BeldaRixHome home;

        public FixturesTask(BeldaRixHome home, int lg, String key, int roundId, int giornataId, Team team, boolean showProg, long cacheTimestamp, boolean force) {
            this.leagueId = lg;
            this.userKey = key;
            this.team = team;
            this.giornataId = roundId;
            this.roundId = giornataId;
            this.cacheTimestamp = cacheTimestamp;
            this.showProgress = showProg;
            this.home = home;
            this.forceRefresh = force;
        }

        @Override
        protected ApiResponse doInBackground(String... ids){
            // Requires team.league to be a LeagueRef2, whose ficApi is sent with the request.
            LeagueRef2 league = (LeagueRef2) team.league;
            return BeldaRixApi.fixtures(leagueId, userKey,
                    team.league.leagueId + "", team.fantasyId + "", roundId + "", giornataId + "", league.ficApi,
                    forceRefresh, cacheTimestamp);
        }

        @Override
        protected void onPreExecute() {
            // The blocking progress and the refresh indicator are the same indicator.
            home.showProgress(true);
        }

        @Override
        protected void onPostExecute(ApiResponse res) {
            // A task replaced by a newer loadFixtures call stops here without touching the
            // singleton.
            if(isCancelled())
                return;
            if(home != null){
                home.showProgress(false);
            }

            if(res == null) {
                if (showProgress)
                    Toast.makeText(home, R.string.errore_connessione, Toast.LENGTH_LONG).show();
                return;
            }

            // This server time is what isLiveUpdating compares against the round timestamp.
            TeamsRepository.getInstance().lastUpdateTime = res.serverTime;

            // Status 2 skips the message because it leads to a relogin instead.
            if(res.message.length() > 0 && res.status != 2){
                hh.t.b(home, res.message).o();
             }

            switch (res.status) {
                case 2:
                    home.relogin(true, true);
                    break;

                case 0:
                    // Status 0 applies nothing new; observers are notified with 1 only when data
                    // came back, and they re-read what the cache already applied.
                    if (res.data != null) {
                        getInstance().notifyObservers(1); // load from cache
                    }
                    break;

                case 1:
                {
                    org.json.b feed = res.data;
                    try {
                        applyFixtures(feed, team);
                        // Written only after applyFixtures succeeds; the fclassifica_ cache file
                        // for the same league id is deleted next to it.
                        AppUtils.JsonUtils.writeCachedJson(home, "leagues_202021", "fic_" + team.league.leagueId + "_" + team.fantasyId + "_" + giornataId + "_" + roundId + "_" + forceRefresh, feed);
                        AppUtils.deleteCacheFile(home, "leagues_202021", "fclassifica_" + team.league.leagueId + "_" + giornataId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }

    }


    /**
     * Fetches the round list for the id it is given; on status 1 it applies the list and caches it
     * under fgiornate_ plus that id.
     */
    private static class GiornataTask extends AsyncTask<String, Void, ApiResponse> {

        int leagueId;
        String userKey;
        long giornataId;

        BeldaRixHome home;

        public GiornataTask(BeldaRixHome home, int lg, String key, long giornata) {
            this.leagueId = lg;
            this.userKey = key;
            this.giornataId = giornata;
            this.home = home;
        }

        @Override
        protected ApiResponse doInBackground(String... ids){
            return BeldaRixApi.matchdays(leagueId, userKey, giornataId+"");
        }

        @Override
        protected void onPreExecute() {
            home.showProgress(true);
        }

        @Override
        protected void onPostExecute(ApiResponse res) {
            if(isCancelled())
                return;
            // All result handling, including the error toast, runs only while home is non-null.
            if(home != null){
                home.showProgress(false);

                if(res == null) {
                    Toast.makeText(home, R.string.errore_connessione, Toast.LENGTH_LONG).show();
                    return;
                }

                if(res.message.length() > 0 && res.status != 2){
                    hh.t.b(home, res.message).o();
                }

                switch (res.status) {
                    case 2:
                        home.relogin(true, true);
                        break;

                    // Status 0 leaves the list that loadGiornata already applied from the cache in
                    // place.
                    case 0:
                        //simply ignore
                        break;

                    case 1:
                    {
                        org.json.b feed = res.data;
                        try {
                            applyGiornate(feed.w("ByGiornata"));
                            AppUtils.JsonUtils.writeCachedJson(home, "leagues_202021", "fgiornate_" + giornataId, feed);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }

    }

    /**
     * Stores the form under the formLive preference key lgId_turnId, for example 5_2. Each club
     * with at least one registered id is handed to players.E under its id as a comma-joined string
     * (club 7 with ids 10 and 12 gives "7" and "10,12"), and players then goes under the
     * giornataId key. If that throws, whatever was built so far is still saved.
     */
    public void saveForm(BeldaRixHome home, long lgId, int turnId, int giornataId) {
        SharedPreferences settings = home.getSharedPreferences("formLive", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        org.json.b json = new org.json.b();
        org.json.b players = new org.json.b();
        try {
            for(int i = 0; i < formsById.size(); ++i){
                int clubId = formsById.keyAt(i);
                Projection proj = formsById.get(clubId);
                if(proj.registeredIds.size() > 0){
                    players.E(String.valueOf(clubId), TextUtils.join(",", proj.registeredIds));
                }
            }

            json.E(String.valueOf(giornataId), players);

        } catch (Exception e) {
            e.printStackTrace();
        }
        edit.putString(lgId + "_" + turnId, json.toString());
        edit.apply();
    }

    public void onFormChanged(BeldaRixHome home, long lgId, int turnId, int giornataId){

    }

    /**
     * java.util.Observable delivers only when the changed flag is set, so setting it first makes
     * every call reach the observers.
     */
    @Override
    public void notifyObservers(Object data){
        setChanged();
        super.notifyObservers(data);
    }
}
