/*
 * Keeps trade state in one lazily created Observable: paged trade lists, the list on screen, a
 * league's squads and a show-all preference saved in SharedPreferences. Static methods start
 * AsyncTasks that call BeldaRixApi with the league id and token read from gh.o(home).b. On the UI
 * thread, status 1 means success, 0 an error, 2 an expired session that triggers relogin, and a
 * null response a connection failure. List and roster results are parsed into the singleton and
 * announced to observers; a successful trade action refetches page 0. currentLeague must be set
 * before trades or squads are loaded.
 */
package android.support.v7;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Vector;

import org.json.JSONException;

public class TradeManager extends Observable {
    private static TradeManager instance = null;
    /**
     * Each holds the last task of its kind; starting a new one replaces the reference without
     * cancelling the earlier task, which still runs to completion.
     */
    private static TradeListTask listTask = null;
    private static TradeDetailTask detailTask = null;
    private static TradeActionTask actionTask = null;
    /**
     * Pages already fetched, keyed by page number; filled by parseTrades and emptied whenever
     * loadTrades is asked to refresh.
     */
    public HashMap<Integer, Vector<TradeProposal>> tradesByPage =
            new HashMap<>();
    /**
     * The trade list observers show; its contents are replaced as a whole on each cache hit or
     * parsed page.
     */
    public ArrayList<TradeProposal> currentTrades =
            new ArrayList<>();
    /**
     * Every squad from the last roster response except the one matching currentLeague's fantasy
     * id.
     */
    public Vector<SquadEntry> otherTeams =
            new Vector<>();
    public TradeProposal pendingTrade = new TradeProposal();
    /**
     * Set by parseTeams to the squad whose fantasy id matches currentLeague; it is not cleared
     * when a response has no match, so an earlier value stays.
     */
    public SquadEntry myTeam = null;
    /**
     * Read by loadTrades when it fetches and by parseTeams, so it must be non-null for both;
     * loadTradeDetail just returns when it is null.
     */
    public Team currentLeague = null;
    public int currentPage = 0;
    /**
     * Restored by loadPreferences and saved by savePreferences; loadTrades passes it to the list
     * task, where together with page 1 it picks the league endpoint.
     */
    public boolean showAllTrades = false;

    /**
     * Sends the proposal id under ID_Scambio with the accept action and no callback, so success
     * shows only through the page 0 reload the task performs. A failure while filling params is
     * printed and the request still goes out.
     */
    public static void acceptTrade(BeldaRixHome home, TradeProposal proposal) {
        org.json.b params = new org.json.b();
        try {
            params.D("ID_Scambio", proposal.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionTask = new TradeActionTask(home,
                gh.o(home).b.a,
                gh.o(home).b.k,
                TradeAction.ACCETTA,
                params,
                null);
        actionTask.execute();
    }

    /**
     * Same request shape as acceptTrade, with the cancel action.
     */
    public static void cancelTrade(BeldaRixHome home, TradeProposal proposal) {
        org.json.b params = new org.json.b();
        try {
            params.D("ID_Scambio", proposal.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionTask = new TradeActionTask(home,
                gh.o(home).b.a,
                gh.o(home).b.k,
                TradeAction.ANNULLA,
                params,
                null);
        actionTask.execute();
    }

    /**
     * The whole proposal, as produced by toJson, goes under the key "scambio"; the callback gets
     * onStart before the call and onSuccess or onError after it.
     */
    public static void createTrade(BeldaRixHome home, TradeProposal proposal, JsonResultListener callback) {
        org.json.b params = new org.json.b();
        try {
            params.E("scambio", proposal.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionTask = new TradeActionTask(home,
                gh.o(home).b.a,
                gh.o(home).b.k,
                TradeAction.CREA,
                params,
                callback);
        actionTask.execute();
    }

    /**
     * Asks for the roster of currentLeague's fantasy id; with no league nothing runs and the
     * callback is never called. On success parseTeams fills myTeam and otherTeams before the
     * callback gets the raw data.
     */
    public static void loadTradeDetail(BeldaRixHome home, JsonResultListener callback) {
        Team league = TradeManager.getInstance().currentLeague;
        if (league != null) {
            detailTask = new TradeDetailTask(
                    home,
                    gh.o(home).b.a,
                    gh.o(home).b.k,
                    league.getFantasyId(),
                    true,
                    callback);
            detailTask.execute();
        }
    }

    /**
     * The cached entry is read before a refresh clears the table, but it is used only when
     * showLoading is false and the page is non-empty. Example: page 2 cached with showLoading
     * false is served from memory; the same call with showLoading true empties every page and
     * fetches page 2 again, as does an empty cached page.
     */
    public static void loadTrades(BeldaRixHome home, int page, boolean showLoading) {
        Team league = TradeManager.getInstance().currentLeague;
        Vector<TradeProposal> cachedPage =
                TradeManager.getInstance().tradesByPage.get(page);
        // if refresh is requested we reset the page table
        if (showLoading) {
            TradeManager.getInstance().tradesByPage.clear();
        }
        if (cachedPage != null && !cachedPage.isEmpty() && !showLoading) {
            // load from cache
            TradeManager.getInstance().currentPage = page;
            TradeManager.getInstance()
                    .currentTrades.clear();
            TradeManager.getInstance()
                    .currentTrades.addAll(cachedPage);
            // The no-argument notify reaches the override below with null, so observers are told
            // even though setChanged is not called here.
            TradeManager.getInstance().notifyObservers();
        } else {
            // request a new page
            listTask = new TradeListTask(home,
                    gh.o(home).b.a,
                    gh.o(home).b.k,
                    league.getFantasyId(),
                    league.league.getLeagueId(),
                    page,
                    TradeManager.getInstance().showAllTrades,
                    true);
            // The task gets the fantasy id in its tradeId slot and the league's id in its teamId
            // slot; showAllTrades becomes byTeam, and the progress indicator is always requested
            // whatever showLoading says.
            listTask.execute();
        }
    }

    /**
     * Same request shape as acceptTrade, with the reject action.
     */
    public static void rejectTrade(BeldaRixHome home, TradeProposal proposal) {
        org.json.b params = new org.json.b();
        try {
            params.D("ID_Scambio", proposal.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionTask = new TradeActionTask(home,
                gh.o(home).b.a,
                gh.o(home).b.k,
                TradeAction.RIFIUTA,
                params,
                null);
        actionTask.execute();
    }

    /**
     * Created on first use; every static method and task reaches the shared state only through
     * this instance.
     */
    public static TradeManager getInstance() {
        if (instance == null) {
            instance = new TradeManager();
        }
        return instance;
    }

    /**
     * Fetches one page of trades off the main thread and on success hands the data to parseTrades
     * with the page it asked for; it holds the activity it was built with until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private static class TradeListTask extends AsyncTask<String, Void, ApiResponse> {

        BeldaRixHome activity;
        int leagueId;
        String token;
        long teamId, tradeId;
        int page;
        boolean byTeam, showMsg;

        public TradeListTask(BeldaRixHome home, int l, String t, long tr, long te, int p, boolean bt, boolean showMessage) {
            this.leagueId = l;
            this.token = t;
            this.tradeId = tr;
            this.teamId = te;
            this.page = p;
            this.byTeam = bt;
            this.showMsg = showMessage;
            this.activity = home;
        }

        @Override
        protected void onPreExecute() {
            if (showMsg) {
                this.activity.showProgress(true);
            }
        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            // Page 1 with "show all" on uses the league endpoint, keyed by the league id (teamId
            // holds it); every other case asks tradesForTeam for the team id (tradeId holds it)
            // with the page sent as the status.
            if (page == 1 && byTeam) {
                return BeldaRixApi.tradesForLeague(leagueId, token, teamId + "");
            } else {
                return BeldaRixApi.tradesForTeam(leagueId, token, tradeId + "", page + "");
            }
        }

        /**
         * Progress is hidden before the cancellation check so the indicator is cleared even for a
         * cancelled task. A non-empty message is shown for any status but 2, whose relogin takes
         * over; r.message must be non-null.
         */
        @Override
        protected void onPostExecute(ApiResponse r) {
            if (showMsg) {
                this.activity.showProgress(false);
            }
            if (isCancelled()) return;

            if (r != null) {
                if (r.data != null) {
                    Log.v("ScambiData", r.data.toString());
                }
                if (r.message.length() > 0
                        && r.status != 2) {
                    // Error message
                    hh.t.b(this.activity, r.message)
                            .show();
                }

                if (r.status == 2) {
                    // session expired
                    activity.relogin(true, true);
                } else if (r.status == 0) {
                    // error: nothing else to do
                } else if (r.status == 1) {
                    // A parse failure is only printed; the cache, currentTrades and observers are
                    // then left untouched.
                    org.json.b data = r.data;
                    try {
                        parseTrades(data, page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // This task has no callback, so a null response is reported only by the toast.
                Toast.makeText(this.activity, R.string.errore_connessione, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the roster for the given id through BeldaRixApi.roster, showing progress only when
     * asked to.
     */
    @SuppressLint("StaticFieldLeak")
    private static class TradeDetailTask extends AsyncTask<String, Void, ApiResponse> {
        BeldaRixHome activity;
        int leagueId;
        String token;
        long tradeId;
        boolean showMsg;
        JsonResultListener callback = null;

        public TradeDetailTask(BeldaRixHome home, int l, String t, long tr, boolean showS, JsonResultListener callback) {
            this.leagueId = l;
            this.token = t;
            this.tradeId = tr;
            this.showMsg = showS;
            this.activity = home;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            if (this.showMsg) {
                this.activity.showProgress(true);
            }
        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            return BeldaRixApi.roster(leagueId, token, tradeId + "");
        }

        @Override
        protected void onPostExecute(ApiResponse r) {
            if (showMsg) {
                this.activity.showProgress(false);
            }
            if (isCancelled()) {
                return;
            }

            if (r != null) {
                if (r.data != null) {
                    Log.v("ScambiData", r.data.toString());
                }
                if (r.message.length() > 0
                        && r.status != 2) {
                    // Error message
                    hh.t.b(this.activity, r.message)
                            .show();
                }

                if (r.status == 2) {
                    // session expired
                    activity.relogin(true, true);
                } else if (r.status == 0) {
                    if (callback != null) {
                        callback.onError();
                    }
                } else if (r.status == 1) {
                    // If parseTeams throws, onSuccess is skipped and onError is not called either,
                    // so the callback hears nothing.
                    org.json.b data = r.data;
                    try {
                        parseTeams(data);
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // On a null response the callback receives neither onError nor onSuccess; only the
                // toast appears.
                Toast.makeText(this.activity, R.string.errore_connessione, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs the action chosen by TradeAction; unlike the other tasks it always shows progress, and
     * it calls the callback's onStart before the request.
     */
    @SuppressLint("StaticFieldLeak")
    private static class TradeActionTask extends AsyncTask<String, Void, ApiResponse> {
        BeldaRixHome activity;
        int leagueId;
        String token;
        TradeAction action;
        org.json.b params;
        JsonResultListener callback = null;

        public TradeActionTask(BeldaRixHome home, int l, String t, TradeAction act, org.json.b p, JsonResultListener callback) {
            this.leagueId = l;
            this.token = t;
            this.action = act;
            this.params = p;
            this.callback = callback;
            this.activity = home;
        }

        @Override
        protected void onPreExecute() {
            this.activity.showProgress(true);
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            // Each action maps to one BeldaRixApi call with the same params object; the default
            // branch returns null, which onPostExecute reports as a connection error.
            switch (action) {
                case ACCETTA:
                    // accetta
                    return BeldaRixApi.acceptTrade(leagueId, token, this.params);
                case RIFIUTA:
                    // rifiuta
                    return BeldaRixApi.rejectTrade(leagueId, token, this.params);
                case ANNULLA:
                    // annulla
                    return BeldaRixApi.cancelTrade(leagueId, token, this.params);
                case CREA:
                    // crea
                    return BeldaRixApi.createTrade(leagueId, token, this.params);
                default:
                    return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse r) {
            this.activity.showProgress(false);
            if (isCancelled()) {
                return;
            }

            if (r != null) {
                if (r.message.length() > 0
                        && r.status != 2) {
                    // Error message
                    hh.t.b(this.activity, r.message)
                            .show();
                }

                if (r.status == 2) {
                    // session expired
                    activity.relogin(true, true);
                } else if (r.status == 0) {
                    if (callback != null) {
                        callback.onError();
                    }
                } else if (r.status == 1) {
                    if (callback != null) {
                        callback.onSuccess(r.data);
                    }
                    // The reload runs after the callback, with showLoading true so all cached
                    // pages are dropped and page 0 is fetched anew; page 0 always goes through
                    // tradesForTeam.
                    TradeManager.loadTrades(this.activity, 0, true);
                }
            } else {
                Toast.makeText(this.activity, R.string.errore_connessione, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the "squadre" array, walking entries.j() items through entries.e(i), and sorts each by
     * comparing its team's fantasyId with currentLeague's. Observers get the argument 1, while
     * trade list updates arrive with null, so an observer can tell the two apart.
     */
    private static void parseTeams(org.json.b data) {
        org.json.a entries = data.e("squadre");
        TradeManager.getInstance().otherTeams.clear();
        for (int i = 0; i < entries.j(); i ++) {
            SquadEntry entry = SquadEntry.fromJson(entries.e(i));
            if (entry.team.fantasyId == TradeManager.getInstance().currentLeague.fantasyId) {
                TradeManager.getInstance().myTeam = entry;
            } else {
                TradeManager.getInstance().otherTeams.add(entry);
            }
        }
        TradeManager.getInstance().notifyObservers(1);
    }

    /**
     * Stores the parsed page under its number, makes it the current page and list, then notifies
     * with a null argument.
     */
    private static void parseTrades(org.json.b data, int page) {
        Vector<TradeProposal> trades = TradeProposal.listFromJson(
                data.e("scambi"));
        TradeManager.getInstance().currentPage = page;
        TradeManager.getInstance().tradesByPage.put(page, trades);
        TradeManager.getInstance().currentTrades.clear();
        TradeManager.getInstance().currentTrades.addAll(trades);
        TradeManager.getInstance().notifyObservers();
    }

    // overrides the standard notify so it notifies ALL the time
    @Override
    public void notifyObservers(Object o) {
        // java.util.Observable delivers only when its changed flag is set and clears it after each
        // delivery, so it is set again on every call; notifyObservers() with no argument also
        // lands here.
        setChanged();
        super.notifyObservers(o);
    }

    /**
     * Each constant selects one BeldaRixApi call in TradeActionTask.doInBackground.
     */
    private enum TradeAction {ACCETTA, RIFIUTA, ANNULLA, CREA}

    /**
     * Reads the flag from the private "scambiPrefs" file, defaulting to false when it was never
     * saved.
     */
    public void loadPreferences(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences("scambiPrefs", Context.MODE_PRIVATE);
        this.showAllTrades = sp.getBoolean("fp_pref_mostra_tutti", false);
    }

    public void savePreferences(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences("scambiPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("fp_pref_mostra_tutti", this.showAllTrades);
        // apply() updates the in-memory values at once and writes to disk in the background
        // without reporting failure.
        editor.apply();
    }
}
