/*
 * Keeps one team's lineup-editing data in a lazily created singleton Observable: roster players,
 * per-player stats, formation schemes, bench size and roles, competition choices, captains and a
 * summary of the last submitted lineup. load picks one of two sources. fetchRoster reads the local
 * database, while startFetch first parses cached JSON and then runs InvFormLoadTask. When that
 * task gets status 1, it parses the response and rewrites the cache. Every successful parse or
 * roster load ends with notifyObservers, which is overridden so observers are always told. reset
 * drops the instance, and observers registered on the old one are not carried over.
 */
package android.support.v7;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Vector;

import org.json.JSONException;

public class UserSettings extends Observable {

    /**
     * Fallback schemes: parseResponse uses them when the league lists none, and fetchRoster always
     * uses them. Each entry's four numbers sum to 11, for example 1+3+4+3, which matches the 11
     * starters fetchRoster subtracts when sizing the bench.
     */
    public static FormationScheme[] defaultSchemes = new FormationScheme[] {
            new FormationScheme(1, 3, 4, 3),
            new FormationScheme(1, 3, 3, 4),
            new FormationScheme(1, 3, 5, 2),
            new FormationScheme(1, 3, 6, 1),
            new FormationScheme(1, 4, 2, 4),
            new FormationScheme(1, 4, 3, 3),
            new FormationScheme(1, 4, 4, 2),
            new FormationScheme(1, 4, 5, 1),
            new FormationScheme(1, 5, 2, 3),
            new FormationScheme(1, 5, 3, 2),
            new FormationScheme(1, 5, 4, 1),
            new FormationScheme(1, 6, 1, 3),
            new FormationScheme(1, 6, 3, 1)
    };

    /**
     * Indexed by competition id. Only 1, 2, 4, 6 and 20 have names, the other slots are empty, and
     * any id above 20 is out of bounds.
     */
    public static String[] competitionNames = new String[] {
            "",
            "Campionato",
            "Campionato di Clausura",
            "",
            "Champions League / EL",
            "",
            "Fantapunti",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "Coppa Italia"
    };

    private static UserSettings instance;

    /**
     * Singleton pattern
     */
    public static UserSettings getInstance() {
        if (instance == null) {
            instance = new UserSettings();
        }
        return instance;
    }

    /**
     * Cleared and refilled on each parse or roster load.
     */
    public ArrayList<FormationScheme> schemes = new ArrayList<>();

    /**
     * Keyed by player id in insertion order. A repeated id replaces the value but keeps its first
     * position.
     */
    public LinkedHashMap<Integer, LineupPlayer> players = new LinkedHashMap<>();

    public Vector<LineupPlayer> rosterList = new Vector<>();

    /**
     * One role per bench slot. Filled from the league data, or with zeros by fetchRoster.
     */
    public int[] benchRoles;

    public int allowHiddenFormation;
    public int hasBonusCaptain;

    public HashMap<Integer, PlayerStats> stats = new HashMap<>();

    public ArrayList<Integer> competitionOptions = new ArrayList<>();

    public int selectedCompetition = 0;

    /**
     * Filter state of type 0. parseResponse and fetchRoster overwrite some of its fields before
     * stats are read.
     */
    public FilterState settings = new FilterState(0);

    /**
     * Last submitted lineup as "scheme|starter ids|reserve ids", or "" when there is none.
     */
    public String lineupSummary = "";

    public int benchSize = 7;

    /**
     * Two captain slots. parseResponse writes slot isCapitano - 1, so isCapitano must be 1 or 2.
     * Slots are never cleared, so an old captain remains when new data names none.
     */
    public int[] captains = new int[2];
    /**
     * Holds the latest load task. Each startFetch replaces it.
     */
    private static InvFormLoadTask currentTask;

    /**
     * Returns 0 when bench roles are not loaded yet or requestId is outside the array.
     */
    public static int getBenchRole(int requestId) {
        if (getInstance().benchRoles != null && requestId >= 0 && requestId < getInstance().benchRoles.length) {
            return getInstance().benchRoles[requestId];
        }
        return 0;
    }

    /**
     * Chiamato da {@link InvFormLoadTask} e da {@link #startFetch} con i dati in cache
     *
     * @param mainJson
     * @throws JSONException
     */
    private static void parseResponse(org.json.b mainJson) throws JSONException {
        // A null response changes nothing and sends no notification. A JSONException partway
        // through leaves earlier sections updated and skips the notification at the end.
        if (mainJson != null) {
            org.json.b json;

            // Competitions
            json = mainJson.f("competizioni");
            org.json.a array = json.e("options");
            // Rebuilds the competition list from the "options" array and takes the selected id
            // from "selected".
            getInstance().competitionOptions.clear();
            for (int i = 0; i < array.length(); i++) {
                Integer o = array.d(i);
                getInstance().competitionOptions.add(o);
            }
            getInstance().selectedCompetition = json.d("selected");

            // Formation
            getInstance().lineupSummary = "";

            // Squad **
            array = mainJson.e("calciatori_squadra");
            getInstance().players.clear();
            for (int i = 0; i < array.length(); i++) {
                Player raw = Player.fromJson(array.e(i));
                Player lineupPlayer = LineupPlayer.fromPlayer(raw);
                ((LinkedHashMap) getInstance().players).put(lineupPlayer.getId(), lineupPlayer);
            }

            // Stats
            FilterState settings = getInstance().settings;
            // Sets the stats type, year and newspaper on the shared settings before the stats
            // section, so later stats reads see these values and not the saved ones.
            settings.setStatsType(2);
            settings.setYear(3);
            settings.setNewspaper(1);

            json = mainJson.f("statistiche");
            getInstance().stats.clear();
            // set all players stats
            for (Iterator< String > i = json.keys(); i.hasNext(); ) {
                String key = i.next();
                org.json.b statsJson = (org.json.b) json.o(key);

                PlayerStats stats = new PlayerStats();
                // Each player gets four rows built with type 0 to 3, from "home", "away",
                // "homeAway" and "smart" respectively.
                stats.put(PlayerStatsRow.fromJson(statsJson.f("home"), 0, 3));
                stats.put(PlayerStatsRow.fromJson(statsJson.f("away"), 1, 3));
                stats.put(PlayerStatsRow.fromJson(statsJson.f("homeAway"), 2, 3));
                stats.put(PlayerStatsRow.fromJson(statsJson.f("smart"), 3, 3));

                // Keys must be numeric. Integer.parseInt throws NumberFormatException otherwise,
                // which is not a JSONException and so is not caught by either caller.
                getInstance().stats.put(Integer.parseInt(key), stats);
            }

            // Schemi **
            getInstance().schemes.clear();
            json = mainJson.f("lega");

            getInstance().benchSize = json.t("nPanchinari");

            getInstance().benchRoles = AppUtils.JsonUtils.toIntArray(json.v("ruoliPanchina"));

            getInstance().allowHiddenFormation = json.optInt("allowFormazioneNascosta", 0);
            getInstance().hasBonusCaptain = json.optInt("hasBonusCapitano", 0);

            array = json.v("ID_Schemi");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String raw = array.g(i);
                    FormationScheme s = FormationScheme.parse(raw);
                    getInstance().schemes.add(s);
                }
            }

            // An empty or missing "ID_Schemi" falls back to the built-in schemes.
            if (getInstance().schemes.size() == 0) {
                getInstance().schemes.addAll(Arrays.asList(defaultSchemes));
            }

            json = mainJson.w("ultimaFormazioneInviata");
            if (json != null) {
                String formation = "";

                String scheme = json.z("ID_Schema");
                if (scheme != null && scheme.length() > 0) {
                    // A "|" is added only for each array that is present. For example, starters 12
                    // and 34 with reserve 56 give "<scheme>|12,34|56". With no "titolari" array,
                    // the reserves end up in the second section.
                    formation += FormationScheme.parse(scheme).toString();
                    array = json.v("titolari");
                    if (array != null) {
                        formation += "|";
                        for (int i = 0; i < array.length(); i++) {
                            org.json.b lineupJson = array.e(i);
                            int id = lineupJson.t("nid");
                            formation += id;
                            if (i != array.length() - 1) {
                                formation += ",";
                            }

                            int captain = lineupJson.optInt("isCapitano", 0);
                            if (captain > 0) {
                                getInstance().captains[captain - 1] = id;
                            }
                        }
                    }
                    array = json.v("riserve");
                    if (array != null) {
                        formation += "|";
                        for (int i = 0; i < array.length(); i++) {
                            org.json.b lineupJson = array.e(i);
                            int id = lineupJson.t("nid");
                            formation += id;
                            if (i != array.length() - 1) {
                                formation += ",";
                            }
                        }
                    }
                }

                // Also stores "" when the scheme is missing or empty.
                getInstance().lineupSummary = formation;
            }

            getInstance().notifyObservers();
        }
    }

    /**
     * Resetta lo stato di questa classe
     */
    public static void reset() {
        instance = null;
    }

    /**
     * A team with its league set is loaded from the local database. Otherwise it is fetched from
     * the server for the competition last saved for it.
     */
    public static void load(BeldaRixHome home, Team team) {
        if (team.isLeagueSet()) {
            UserSettings.fetchRoster(home, team);
        } else {
            UserSettings.startFetch(home, team, getSavedCompetition(home, team));
        }
    }

    /**
     * Carica la rosa dal database locale
     *
     * @param home
     * @param team
     */
    public static void fetchRoster(BeldaRixHome home, Team team) {
        FantaDbManager dbManager = FantaDbManager.getInstance(home);
        Vector<Player> players = dbManager.getTeamPlayers(team.getFantasyId());
        getInstance().lineupSummary = "";
        getInstance().players.clear();
        for (int i = 0; i < players.size(); i++) {
            Player raw = players.get(i);
            Player lineupPlayer = LineupPlayer.fromPlayer(raw);
            ((LinkedHashMap) getInstance().players).put(lineupPlayer.getId(), lineupPlayer);
        }

        // Everyone beyond 11 players goes on the bench. For example, 25 players give benchSize 14
        // with all roles 0, and 11 or fewer give 0.
        getInstance().benchSize = Math.max(getInstance().players.size() - 11, 0);
        int[] roles = new int[getInstance().benchSize];
        for (int i = 0; i < getInstance().benchSize; i++) {
            roles[i] = 0;
        }
        getInstance().benchRoles = roles;

        // Stats
        getInstance().settings.loadPrefs(home);

        FilterState settings = getInstance().settings;
        settings.setYear(3);
        try {
            dbManager.loadPlayerStatsMap(AppUtils.join(getInstance().players.keySet().toArray(new Integer[0]), ", "), settings, getInstance().stats);
        } catch (Exception e) {
            e.printStackTrace();

            // A database failure is shown to the user, and loading continues with whatever stats
            // were filled.
            Toast.makeText(home, R.string.errore_database, Toast.LENGTH_LONG).show();
        }

        getInstance().schemes.clear();
        getInstance().schemes.addAll(Arrays.asList(defaultSchemes));

        // Notifies even after a database error, so observers always get a refresh.
        getInstance().notifyObservers();
    }

    /**
     * Scarica le rose
     *
     * @param home
     * @param team
     * @param competition
     */
    public static void startFetch(BeldaRixHome home, Team team, int competition) {
        // Parses the cache first so observers see data at once. When both the cache and the server
        // succeed, observers are notified twice. The cache key matches the one InvFormLoadTask
        // writes, because both use the team's fantasy id.
        org.json.b savedData = AppUtils.JsonUtils.readCachedJson(home, "invform", "rosa_" + team.getFantasyId());
        if (savedData != null) {
            try {
                parseResponse(savedData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        currentTask = new InvFormLoadTask(home, gh.o(home).b.a, gh.o(home).b.k, team.getFantasyId(), competition, false);
        currentTask.execute();
    }

    /**
     * Reads stats from the local database for the current player ids with the current settings. A
     * failure is reported with the database error toast.
     */
    public static void saveToDatabase(BeldaRixHome home) {
        try {
            FantaDbManager dbManager = FantaDbManager.getInstance(home);
            dbManager.loadPlayerStatsMap(AppUtils.join(getInstance().players.keySet().toArray(new Integer[0]), ", "), getInstance().settings, getInstance().stats);
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(home, R.string.errore_database, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The key is the hash code of "league-team" plus "_comp", and it returns 0 when nothing was
     * saved. Pairs whose strings share a hash code share one stored value.
     */
    public static int getSavedCompetition(BeldaRixHome home, Team team) {
        String magicKey = team.league.name + "-" + team.teamName;

        SharedPreferences prefs = home.getSharedPreferences("invformPrefs", Context.MODE_PRIVATE);
        return prefs.getInt("" + magicKey.hashCode() + "_comp", 0);
    }

    public static void saveCompetition(BeldaRixHome home, Team team, int competition) {
        String magicKey = team.league.name + "-" + team.teamName;

        SharedPreferences prefs = home.getSharedPreferences("invformPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("" + magicKey.hashCode() + "_comp", competition);
        editor.apply();
    }

    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }

    private static class InvFormLoadTask extends AsyncTask< String, Void, ApiResponse > {

        int leagueId;
        String leagueKey;
        long teamId;
        int round;
        boolean refreshing;

        BeldaRixHome home;

        public InvFormLoadTask(BeldaRixHome home, int id, String key, long team, int round, boolean refreshing) {
            super();

            this.leagueId = id;
            this.leagueKey = key;
            this.teamId = team;
            this.round = round;
            this.refreshing = refreshing;

            this.home = home;
        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            // A round of 0 or below is sent as an empty string.
            return BeldaRixApi.submitLineup(leagueId, leagueKey, "" + teamId, round > 0 ? "" + round : "");
        }

        @Override
        protected void onPreExecute() {
            // Both branches show the progress indicator, so refreshing does not change the
            // display.
            if (refreshing) {
                home.showProgress(true);
            }
            else {
                home.showProgress(true);
            }
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            // The progress indicator is hidden before the cancellation check, so a cancelled task
            // still clears it.
            if (refreshing) {
                home.showProgress(false);
            }
            else {
                home.showProgress(false);
            }
            if (isCancelled()) return;

            if (result != null) {
                org.json.b json = result.data;
                if (json != null) {
                    Log.v("InvFormData", json.toString());
                }

                // A non-empty message is passed on for every status except 2, which triggers a
                // relogin instead.
                if (result.message.length() > 0) {
                    if (result.status != 2) {

                        hh.t.a(home, 0, result.message).show();

                    }
                }

                switch (result.status) {
                    case 2:
                        home.relogin(true, true);
                        break;
                    case 0:
                        break;
                    case 1:
                        json = result.data;
                        try {
                            // The cache is written only after the parse succeeds, because a
                            // JSONException skips the write.
                            parseResponse(json);

                            AppUtils.JsonUtils.writeCachedJson(home, "invform", "rosa_" + teamId, json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            else {
                // A null result is reported as a connection error.
                Toast.makeText(home, R.string.errore_connessione, Toast.LENGTH_LONG).show();
            }
        }
    }
}
