/*
 * Keeps one shared league state and tells observers when it changes by passing an integer code:
 * the league, its teams and their players, the user's budget, rules, cart, the filtered player
 * list, and free-agent and custom-role ids. Purchases and sales go one of three ways, depending on
 * the league's auction type and on whether the current team's league is set: straight into the
 * local database, as a movement sent to the server by a background task, or into the cart. Loading
 * splits the same way: teams with a league set are read from the local database, and others are
 * fetched from the server, with any cached copy applied first so the screen fills before the
 * network answers. Drawn player ids are kept per league in a preference string, newest first. Many
 * static methods dereference currentTeam and its league without a null check, so these must be set
 * before they run.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Pair;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;
import com.fp.materialdialog.AppDialog;
import com.fp.materialdialog.builder.DialogBuilder;
import com.fp.materialdialog.callback.ButtonCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

import org.json.JSONException;

public class LeagueManager extends Observable {
    /**
     * Replaced wholesale by reloadLocalLeague, loadRosters and applyLeagueJson rather than changed
     * in place, so code still holding an earlier reference keeps the old object.
     */
    public League2 league = new League2();
    /**
     * reloadLocalLeague swaps in a new Budget, while loadRosters and applyLeagueJson parse into
     * the existing one, so values left by an earlier parse survive only on the server path.
     */
    public Budget mySquad = new Budget();
    public Rules rules = new Rules();
    public Cart cart = new Cart();
    /**
     * The vector itself is kept; refreshDrawnPlayers clears it and lets the database loaders
     * append into it.
     */
    public Vector<Extraction> drawnPlayers = new Vector<Extraction>(); // the players matching the current filter state
    public Team currentTeam; // the currently selected squad
    /**
     * Filled from the server response in applyLeagueJson and read only for teams whose league is
     * not set; it stays an empty array until a server or cached response has been applied.
     */
    public Integer[] freeAgentIds = new Integer[0];
    /**
     * Five rows indexed by custom role number, each starting as an empty array; both server
     * loaders reset all rows to empty before applying new data, so roles missing from a response
     * end up empty.
     */
    public Integer[][] customRoleIds = new Integer[5][0];
    public Vector<Team> teams = new Vector<Team>();
    /**
     * Keyed by team fantasy id and cleared and refilled together with teams, so every team added
     * to teams gets an entry in the same pass.
     */
    public HashMap<Long, Vector<Player>> teamPlayers = new HashMap<Long, Vector<Player>>();
    /**
     * Set only in applyLeagueJson, and true only when ids were missing from the local database and
     * the data came from a fresh server response rather than the cache.
     */
    public boolean hasUnknownPlayers;
    public FilterState tactics = new FilterState(0);
    public long lastSyncTime = 0;
    /**
     * Holds the space-separated ids that applyLeagueJson could not find locally, for example "12 7
     * " when ids 12 and 7 are missing.
     */
    public String missingPlayerNames = "";
    /**
     * The latest task of each kind; starting a new one replaces the reference and leaves any task
     * already running untouched.
     */
    private static ExportTask exportTask;
    private static MovementTask movementTask;
    private static AuctionTask auctionTask;
    private static SquadTask squadTask;

    /**
     * Created on the first getInstance call and dropped by reset, after which the next call builds
     * a fresh, empty state.
     */
    private static LeagueManager instance = null;

    static {
        LeagueManager.class.toString();
    }

    /**
     * Observers registered on the old instance are not carried over, because the new Observable
     * starts with none.
     */
    public static void reset() {
        // should be called at start of load league process
        instance = null;
    }

    public static LeagueManager getInstance() {
        if (instance == null)
            instance = new LeagueManager();
        return instance;
    }

    /**
     * Observable delivers only when its changed flag is set, so setting it here makes every call
     * reach observers. The codes used are 0 after the player list reloads, 1 after league data
     * loads, 2 after a tactic change, 3 after a cart add, and 5 after a direct purchase or a saved
     * movement.
     */
    @Override
    public void notifyObservers(Object data) {
        this.setChanged();
        super.notifyObservers(data);
    }

    /**
     * Only the filter role changes here; drawnPlayers follows only after refreshDrawnPlayers is
     * called.
     */
    public static void setTactic(int n) {
        // aggiorna tutti gli stati dell'app relative alla tattica scelta
        getInstance().tactics.setRole(n);
        getInstance().notifyObservers(2);
    }

    /**
     * The route is chosen from the current team, while targetTeam is only passed on. Auction type
     * 1 with a league set writes to the local database, auction type 1 without one sends a server
     * movement, and any other auction type goes to the cart.
     */
    public static void addPurchase(BeldaRixHome activity, Player player, Team targetTeam, int price) {
        // potrebbero essere movimenti diretti oppure solo da salvare nel cart
        if (getInstance().league.auctionType == 1) {
            if (getInstance().currentTeam.isLeagueSet()) {
                submitPurchase(activity, player, targetTeam, price);
            } else {
                submitPurchaseMovement(activity, player, targetTeam, price);
            }
        } else {
            addPurchaseToCart(activity, player, targetTeam, price);
        }
    }

    /**
     * Code 0 also sends observer code 3. Codes 1 to 4 each show a long toast with their own
     * message, and any other value shows nothing.
     */
    public static void addPurchaseToCart(BeldaRixHome activity, Player player, Team targetTeam, int price) {
        // adds the player to the cart and reports the outcome
        int res = Cart.addPurchase(player, price, targetTeam, LeagueManager.getInstance());
        switch (res) {
            case 0: // added
                Toast.makeText(activity, R.string.aggiunto_al_carrello_acquisti, Toast.LENGTH_SHORT).show();
                getInstance().notifyObservers(3);
                break;
            case 1:
                Toast.makeText(activity, R.string.crediti_insuff, Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(activity, R.string.raggiunto_limite_acquisti, Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(activity, R.string.raggiunto_limite_ruolo, Toast.LENGTH_LONG).show();
                break;
            case 4:
                Toast.makeText(activity, R.string.errore, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * The league is reloaded only on success, but observers get code 5 and the result message is
     * shown either way, so failures reach the user too.
     */
    private static void submitPurchase(BeldaRixHome activity, Player player, Team targetTeam, int price) {
        // submits a purchase to the db straightaway (BeldaRix league)

        FantaDbManager.TransactionResult res = FantaDbManager.getInstance(activity).buyPlayer(player, targetTeam, price);
        if (res == FantaDbManager.TransactionResult.ESuccessfull)
            getInstance().reloadLeague(activity, false);
        getInstance().notifyObservers(5);
        Toast.makeText(activity, res.message, Toast.LENGTH_LONG).show();
    }

    /**
     * The payload nests the price under the player id, that under "acquisti", that under the
     * target team's fantasy id and that under "movimenti". Ids and price are converted to strings.
     * If building throws, the task still starts with whatever had been built.
     */
    public static void submitPurchaseMovement(BeldaRixHome activity, Player player, Team targetTeam, int price) {
        // sync - submits a purchase movement to the server
        org.json.b json = new org.json.b();
        try {
            org.json.b movimenti = new org.json.b();
            org.json.b acquisti = new org.json.b();
            acquisti.E("" + player.getId(), "" + price);
            org.json.b tempJsonObj = new org.json.b();
            tempJsonObj.E("acquisti", acquisti);
            movimenti.E("" + targetTeam.getFantasyId(), tempJsonObj);
            json.E("movimenti", movimenti);
        } catch (Exception e) {
            e.printStackTrace();
        }
        movementTask = new MovementTask(activity, gh.o(activity).b.a, gh.o(activity).b.k, json);
        movementTask.execute();
    }

    /**
     * Routed exactly as in addPurchase: the auction type and the current team's league decide
     * between the database, a server movement and the cart.
     */
    public static void addSale(BeldaRixHome activity, Player player, Team targetTeam, int price) {
        // potrebbero essere movimenti diretti oppure solo da salvare nel cart
        if (getInstance().league.auctionType == 1) {
            if (getInstance().currentTeam.isLeagueSet()) {
                submitSale(activity, player, targetTeam, price);
            } else {
                submitSaleMovement(activity, player, targetTeam, price);
            }
        } else {
            addSaleToCart(activity, player, targetTeam, price);
        }
    }

    /**
     * Cart.addSale receives no target team, and every result other than 0 passes silently, with no
     * message to the user.
     */
    public static void addSaleToCart(BeldaRixHome activity, Player player, Team targetTeam, int price) {
        // adds the sale to the cart, reporting only a successful add
        int res = Cart.addSale(player, price, LeagueManager.getInstance());
        switch (res) {
            case 0: // added
                Toast.makeText(activity, R.string.aggiunto_al_carrello_cessioni, Toast.LENGTH_SHORT).show();
                getInstance().notifyObservers(3);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike submitPurchase, no observer code is sent here; observers hear of the change only
     * through the code 1 that reloadLocalLeague sends after a successful sale.
     */
    private static void submitSale(BeldaRixHome activity, Player player, Team targetTeam, int price) {
        // submits a sale directly to the db.
        // targetTeam is the currently selected squad in the app

        FantaDbManager db = FantaDbManager.getInstance(activity);
        FantaDbManager.TransactionResult res = db.sellPlayer(player, getInstance().league, targetTeam, price);
        if (res == FantaDbManager.TransactionResult.ESuccessfull)
            getInstance().reloadLeague(activity, false);
        Toast.makeText(activity, res.message, Toast.LENGTH_LONG).show();
    }

    /**
     * Mirrors submitPurchaseMovement with "cessioni" in place of "acquisti", so the server
     * receives the same nesting for sales.
     */
    private static void submitSaleMovement(BeldaRixHome activity, Player player, Team targetTeam, int price) {
        // sync - submits a sale movement to the server
        org.json.b json = new org.json.b();
        try {
            org.json.b movimenti = new org.json.b();
            org.json.b cessioni = new org.json.b();
            cessioni.E("" + player.getId(), "" + price);
            org.json.b tempJsonObj = new org.json.b();
            tempJsonObj.E("cessioni", cessioni);
            movimenti.E("" + targetTeam.getFantasyId(), tempJsonObj);
            json.E("movimenti", movimenti);
        } catch (Exception e) {
            e.printStackTrace();
        }

        movementTask = new MovementTask(activity, gh.o(activity).b.a, gh.o(activity).b.k, json);
        movementTask.execute();
    }

    /**
     * Draws a random player for the role, skipping ids already drawn, then records the new id and
     * returns the list size with the draw. The draw is null when the database returns none or
     * throws, and then nothing is stored. The key uses the league id, so every team in the same
     * league shares one drawn list.
     */
    public static Pair<Integer, Extraction> drawExtraction(BeldaRixHome activity, int role) {
        // Procedura automatica di estrazioni e pesca di random player
        SharedPreferences sp = activity.getSharedPreferences("drawingPrefs", Context.MODE_PRIVATE);
        Team currentTeam = getInstance().currentTeam;
        // This key prefix is rebuilt as a literal in the put below and in loadDrawnPlayers,
        // clearExtractions, removeExtraction and countExtractions; all of them must match or draws
        // will be lost.
        String key = "estratti_" + currentTeam.league.getLeagueId();
        String extractedIds = sp.getString(key, "");
        Extraction draw = null;
        try {
            // League-set teams draw from the league's available players, while other teams draw
            // from the free-agent ids joined with "," and the custom role lists.
            if (currentTeam.isLeagueSet()) {
                // myTeam
                draw = FantaDbManager.getInstance(activity).getRandomAvailablePlayer(role, currentTeam.league.getLeagueId(), extractedIds);
            } else {
                // freeAgents
                draw = FantaDbManager.getInstance(activity).getRandomPlayer(AppUtils.join(getInstance().freeAgentIds, ","), extractedIds, role, getInstance().customRoleIds);
            }
        } catch (Exception e) {
            // After a database error draw stays null, so the returned count describes the list as
            // it was before this call.
            e.printStackTrace();
            Toast.makeText(activity, R.string.errore_database, Toast.LENGTH_LONG).show();
        }
        if (draw != null) {
            // New draws are prepended, so the stored list runs newest first and removeExtraction's
            // index counts from the most recent draw. Entries are joined with "," as they are
            // split elsewhere.
            extractedIds = draw.getId() + (extractedIds.length() > 0 ? "," : "") + extractedIds;
            sp.edit().putString("estratti_" + currentTeam.league.getLeagueId(), extractedIds).apply();
        }
        // On an empty preference with no draw, "".split(",") yields one empty element, so this
        // count is 1 rather than 0; countExtractions guards that case explicitly. Example: "12,7"
        // gives 2.
        int nrEstratti = extractedIds.split(",").length;
        return new Pair<Integer, Extraction>(nrEstratti, draw);
    }


    public static void exportLeague(BeldaRixHome activity) {
        // The league sent is the one of the team selected on the dashboard (its convert button
        // shows for on-device teams only), loaded here from the local database.
        getInstance().currentTeam = SelectedTeam.getInstance().team;
        // For a team with its league set, reloadLeague reads the local database synchronously, so
        // teams and teamPlayers are filled before ExportTask serializes them.
        reloadLeague(activity, false);
        exportTask = new ExportTask(activity);
        exportTask.execute();
    }

    /**
     * The progress dialog is built in the constructor and shown in onPreExecute, and it is
     * dismissed in onPostExecute whatever the result.
     */
    private static class ExportTask extends AsyncTask<String, Void, ApiResponse> {
        private final MaterialDialog progressDialog;
        private BeldaRixHome activity;

        public ExportTask(BeldaRixHome activity) {
            this.activity = activity;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.f(activity.getString(R.string.export_in_corso));
            builder.d(false);
            builder.progress(true, 0);
            progressDialog = builder.build();
        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            org.json.b leagueJson = new org.json.b();
            try {
                leagueJson = getInstance().toJson();
                // Serializes the shared state on the background thread. A JSONException returns
                // null, which onPostExecute reports as a connection error.
                return ServerApi.exportLegaClient(gh.o(activity).b.a, gh.o(activity).b.k, leagueJson);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(ApiResponse res) {
            // The dismiss comes before the cancellation check so the dialog does not stay on
            // screen after a cancel.
            progressDialog.dismiss();
            if (isCancelled())
                return;
            if (res != null) {
                // task successfully executed
                if (res.message.length() > 0 && res.status == 0) {
                    hh.t.b(activity, res.message).display();
                }
                switch (res.status) {
                    case 2:
                        // session might have expired, attempt one relogin with current credentials
                        activity.relogin(true, true);
                        break;
                    case 0:
                        break;
                    // The export was accepted: the local copy of the league is deleted, the team
                    // list and dialog are refreshed, and the user is offered to share the
                    // invitation text from "msgLinkIscrizione".
                    case 1:
                        String shareMsg = "";
                        try {
                            // If reading the invitation text throws, shareMsg keeps its initial
                            // value and that is what the share button passes on.
                            shareMsg = res.data.h("msgLinkIscrizione");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A separate final copy is needed because the anonymous callback below may
                        // capture only final locals.
                        final String shareMsg2 = shareMsg;
                        FantaDbManager.getInstance(activity).deleteLeague(getInstance().league.toSettings());
                        TeamsRepository.refreshTeams(activity, true, true);
						DialogHelper.refresh(activity);

                        // show invitation to share dialog

                        DialogBuilder showShareDialog = hh.t.d(activity, activity.getString(R.string.info), res.message);
                        showShareDialog.setNegativeButton(R.string.not_now, new ButtonCallback() {

                            @Override
                            public void onClick(AppDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        showShareDialog.setPositiveButton(R.string.invita_alla_lega, new ButtonCallback() {

                            @Override
                            public void onClick(AppDialog materialDialog, int which) {
                                activity.shareInvite(shareMsg2);
                                materialDialog.dismiss();
                            }
                        });
                        showShareDialog.build().display();


                        break;
                    default:
                        break;
                }
            } else {
                // no response from the server
                hh.t.b(activity, activity.getString(R.string.errore_connessione)).display();
            }

        }
    }

    /**
     * Shared by single purchase or sale movements and by submitCart; all of them send their
     * payload through saveTransfers with the session values taken at construction.
     */
    private static class MovementTask extends AsyncTask<String, Void, ApiResponse> {

        int leagueId;
        String sessionKey;
        org.json.b payload;
        BeldaRixHome activity;

        public MovementTask(BeldaRixHome activity, int leagueId, String sessionKey, org.json.b payload) {
            super();
            this.leagueId = leagueId;
            this.sessionKey = sessionKey;
            this.payload = payload;
            this.activity = activity;
        }

        @Override
        protected ApiResponse doInBackground(String... args) {
            return BeldaRixApi.saveTransfers(leagueId, sessionKey, payload);
        }

        @Override
        protected void onPreExecute() {
            activity.showProgress(true);
        }

        @Override
        protected void onPostExecute(ApiResponse res) {
            activity.showProgress(false);
            if (isCancelled())
                return;
            if (res != null) {
                // task successfully executed
                if (res.message.length() > 0 && res.status != 2) {
                    // server error
                    hh.t.b(activity, res.message).display();
                }
                switch (res.status) {
                    case 2:
                        // session might have expired, attempt one relogin with current credentials
                        activity.relogin(true, true);
                        break;
                    case 0:
                        break;
                    case 1:
                        // transfers submitted: reload the league and clear the cart
                        getInstance().reloadLeague(activity, true);
                        getInstance().cart.clear();
                        getInstance().notifyObservers(5);
                    default:
                        break;
                }
            } else {
                // no response from the server
                Toast.makeText(activity, R.string.errore_connessione, Toast.LENGTH_LONG).show();
            }

        }


    }

    /**
     * If a loader throws, the list may be left partly filled and observers are not notified,
     * because the notification sits after the load inside the try.
     */
    public static void refreshDrawnPlayers(Activity activity) {
        // reloads the players list for the current team and filter state
        Team currentTeam = getInstance().currentTeam;

        try {
            getInstance().drawnPlayers.clear();
            if (currentTeam.isLeagueSet()) {
                // team is in lega beldarix
                FantaDbManager.getInstance(activity).loadLeaguePlayers(currentTeam.league.getLeagueId(), getInstance().tactics, getInstance().drawnPlayers);
            } else {
                // load the current free agents filtered
                FantaDbManager.getInstance(activity).loadPlayersByIdsAndRole(getInstance().freeAgentIds, getInstance().customRoleIds, getInstance().tactics, getInstance().drawnPlayers);
            }
            getInstance().notifyObservers(0); // notify listener players available list changed
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.errore_database, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The returned order follows the stored list, newest draw first. On a database error the user
     * sees a toast and gets an empty vector.
     */
    public static Vector<Extraction> loadDrawnPlayers(BeldaRixHome activity) {
        Team currentTeam = getInstance().currentTeam;

        // in the order of the stored ids
        SharedPreferences sp = activity.getSharedPreferences("drawingPrefs", Context.MODE_PRIVATE);
        String entries = sp.getString("estratti_" + currentTeam.league.getLeagueId(), "");
        try {
            return FantaDbManager.getInstance(activity).getPlayersOrdered(entries.split(","), true);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.errore_database, Toast.LENGTH_LONG).show();
        }
        // return an empty list
        return new Vector<Extraction>();
    }


    /**
     * The reload flag matters only on the server path, where true skips the cached copy.
     */
    public static void reloadLeague(BeldaRixHome activity, boolean reload) {
        Team currentTeam = getInstance().currentTeam;
        if (currentTeam.isLeagueSet()) {
            // team is in lega beldarix
            reloadLocalLeague(activity);
        } else {
            fetchAuction(activity, reload);
        }

    }

    /**
     * Rebuilds teams, teamPlayers, league and budget from the local database, then resets rules
     * and sends code 1. Teams and teamPlayers are cleared first, so after an exception they may be
     * empty or partly filled. Progress is hidden on both the success and the error path.
     */
    private static void reloadLocalLeague(BeldaRixHome activity) {
        // re/load the lega in the myLeagues mode.

        // try load from local db
        activity.showProgress(true);
        getInstance().teams.clear();
        getInstance().teamPlayers.clear();
        try {
            FantaDbManager db = FantaDbManager.getInstance(activity);
            Team currentTeam = getInstance().currentTeam;

            getInstance().league = db.getLeague(currentTeam.league.getLeagueId());
            getInstance().mySquad = new Budget();
            // The squad may hold as many players as the league has role slots (-1, no limit, when
            // a role is unlimited); each team's remaining credits below are based on league.credits.
            getInstance().mySquad.maxPlayers = LeagueManager.getInstance().league.totalRoleSlots();
            Vector<Team> leagueTeams = db.getTeamsForLeague(currentTeam.league.getLeagueId());
            for (Team team : leagueTeams) {
                getInstance().teamPlayers.put(team.getFantasyId(), db.getTeamPlayers(team.getFantasyId()));
                team.league = getInstance().league;
                // A team's remaining credits are the league's credits minus what the team has
                // spent; for example, 500 minus 320 spent leaves 180.
                team.credits = getInstance().league.credits - db.getSpentCredits(team.getFantasyId());
                getInstance().teams.add(team);
                // aggiorna il budget per la squadra selezionata
                if (team.getFantasyId() == currentTeam.getFantasyId())
                    getInstance().mySquad.playerCount = team.goalkeepers + team.defenders + team.midfielders + team.attackers;
            }
            getInstance().rules.reset();
            getInstance().notifyObservers(1);
            activity.showProgress(false);
        } catch (Exception e) {
            e.printStackTrace();
            activity.showProgress(false);
            Toast.makeText(activity, R.string.errore_database, Toast.LENGTH_LONG).show();
        }
    }


    private static void fetchAuction(BeldaRixHome activity, boolean reload) {
        // fetch from server the lega com movements.
        // play silent if a cache exists

        Team currentTeam = getInstance().currentTeam;
        // reloadLeague already sends league-set teams elsewhere, so this return applies only to
        // direct callers.
        if (currentTeam.isLeagueSet())
            return;

        boolean showDialog = true;
        // With reload false, the cached copy is applied first without setting hasUnknownPlayers,
        // and the server request always follows. showDialog turns false whenever a cache file
        // exists, even if applying it threw.
        if (!reload) {
            // The cache name is "gm_" plus the team's fantasy id, and AuctionTask writes its
            // result under the same name.
            org.json.b json = AppUtils.JsonUtils.readCachedJson(activity, "asta", "gm_" + currentTeam.getFantasyId());
            if (json != null) {
                try {
                    applyLeagueJson(json, currentTeam.getFantasyId(), activity, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (json != null)
                showDialog = false; // play silent, data exists in cache
        }
        auctionTask = new AuctionTask(activity, gh.o(activity).b.a, gh.o(activity).b.k, currentTeam.getFantasyId(), showDialog);
        auctionTask.execute();
    }

    /**
     * On status 1 the response is applied with notify true and then cached. The write sits after
     * the apply inside the try, so a response that fails to parse is not cached.
     */
    private static class AuctionTask extends AsyncTask<String, Void, ApiResponse> {

        int leagueId;
        String sessionKey;
        long auctionId;
        boolean showDialog;
        BeldaRixHome activity;

        public AuctionTask(BeldaRixHome activity, int leagueId, String sessionKey, long auctionId, boolean showDialog) {
            super();
            this.leagueId = leagueId;
            this.sessionKey = sessionKey;
            this.auctionId = auctionId;
            this.showDialog = showDialog;
            this.activity = activity;
        }

        @Override
        protected ApiResponse doInBackground(String... args) {
            // The id passed in is the current team's fantasy id, sent as a string.
            return BeldaRixApi.movements(leagueId, sessionKey, "" + auctionId);
        }

        @Override
        protected void onPreExecute() {
            if (showDialog)
                activity.showProgress(true);
            else
                activity.showProgress(true);
        }

        @Override
        protected void onPostExecute(ApiResponse res) {
            if (showDialog)
                activity.showProgress(false);
            else
                activity.showProgress(false);
            if (isCancelled())
                return;
            if (res != null) {
                // task successfully executed
                if (res.message.length() > 0 && res.status != 2) {
                    // server error
                    hh.t.b(activity, res.message).display();
                }
                switch (res.status) {
                    case 2:
                        // session might have expired, attempt one relogin with current credentials
                        activity.relogin(true, true);
                        break;
                    case 0:
                        break;
                    case 1:
                        // fetched auction data successfully

                        org.json.b json = res.data;
                        try {
                            // parse and load lega data
                            applyLeagueJson(json, auctionId, activity, true);
                            // write data to file cache
                            AppUtils.JsonUtils.writeCachedJson(activity, "asta", "gm_" + auctionId, json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    default:
                        break;
                }
            } else {
                // no response from the server
                Toast.makeText(activity, R.string.errore_connessione, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Same split as reloadLeague, but the server path fetches rosters instead of movements and
     * caches them under "rose_" names.
     */
    public static void reloadLeagueData(BeldaRixHome activity, boolean reload) {
        Team currentTeam = getInstance().currentTeam;
        if (currentTeam.isLeagueSet()) {
            // team is in lega beldarix
            reloadLocalLeague(activity);
        } else {
            fetchRosters(activity, reload);
        }

    }

    /**
     * Follows fetchAuction step for step; only the cache name, the loader used and the task
     * started differ.
     */
    private static void fetchRosters(BeldaRixHome activity, boolean reload) {
        // fetch from server the lega com rosters for the given teamId.
        // play silent if a cache exists

        Team currentTeam = getInstance().currentTeam;
        if (currentTeam.isLeagueSet())
            return;

        boolean showDialog = true;
        if (!reload) {
            org.json.b json = AppUtils.JsonUtils.readCachedJson(activity, "asta", "rose_" + currentTeam.getFantasyId());
            if (json != null) {
                try {
                    loadRosters(json, currentTeam.getFantasyId(), activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (json != null)
                showDialog = false; // play silent, data exists in cache
        }
        squadTask = new SquadTask(activity, gh.o(activity).b.a, gh.o(activity).b.k, currentTeam.getFantasyId(), showDialog);
        squadTask.execute();
    }

    /**
     * On status 1 the rosters are applied and then cached; the write happens only if loadRosters
     * did not throw.
     */
    private static class SquadTask extends AsyncTask<String, Void, ApiResponse> {

        int leagueId;
        String sessionKey;
        long squadId;
        boolean showDialog;
        BeldaRixHome activity;

        public SquadTask(BeldaRixHome activity, int leagueId, String sessionKey, long squadId, boolean showDialog) {
            super();
            this.leagueId = leagueId;
            this.sessionKey = sessionKey;
            this.squadId = squadId;
            this.showDialog = showDialog;
            this.activity = activity;
        }

        @Override
        protected ApiResponse doInBackground(String... args) {
            return BeldaRixApi.roster(leagueId, sessionKey, "" + squadId);
        }

        @Override
        protected void onPreExecute() {
            if (showDialog)
                activity.showProgress(true);
            else
                activity.showProgress(true);
        }

        @Override
        protected void onPostExecute(ApiResponse res) {
            if (showDialog)
                activity.showProgress(false);
            else
                activity.showProgress(false);
            if (isCancelled())
                return;
            if (res != null) {
                // task successfully executed
                if (res.message.length() > 0 && res.status != 2) {
                    // server error
                    hh.t.b(activity, res.message).display();
                }
                switch (res.status) {
                    case 2:
                        // session might have expired, attempt one relogin with current credentials
                        activity.relogin(true, true);
                        break;
                    case 0:
                        break;
                    case 1:
                        // fetched rosters data successfully
                        org.json.b json = res.data;
                        try {
                            // parse and load lega data
                            loadRosters(json, squadId, activity);
                            // write data to file cache
                            AppUtils.JsonUtils.writeCachedJson(activity, "asta", "rose_" + squadId, json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    default:
                        break;
                }
            } else {
                // no response from the server
                Toast.makeText(activity, R.string.errore_connessione, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Removing the key makes countExtractions return 0 and starts drawExtraction from an empty
     * list.
     */
    public static void clearExtractions(BeldaRixHome activity) {
        SharedPreferences sp = activity.getSharedPreferences("drawingPrefs", Context.MODE_PRIVATE);
        sp.edit().remove("estratti_" + getInstance().currentTeam.league.getLeagueId()).apply();
    }

    /**
     * The index counts from the newest draw, and the method returns true whatever happens. On an
     * empty stored list the rewrite stores an empty string again.
     */
    public static boolean removeExtraction(BeldaRixHome activity, int player_index) {
        // rimuove l'estratto alla posizione indicata
        SharedPreferences sp = activity.getSharedPreferences("drawingPrefs", Context.MODE_PRIVATE);
        Team currentTeam = getInstance().currentTeam;
        String key = "estratti_" + currentTeam.league.getLeagueId();
        String extractedIds = sp.getString(key, "");

        String newEntries = "";
        // If player_index is negative or beyond the list, nothing is skipped and the list is
        // rewritten unchanged. Removing index 0 from "12,7" leaves "7".
        String[] resEntries = extractedIds.split(",");
        for (int j = 0; j < resEntries.length; j++) {
            if (j != player_index) {
                if (newEntries.length() > 0)
                    newEntries += ",";
                newEntries += resEntries[j];
            }
        }

        // aggiorno la persistenza
        sp.edit().putString("estratti_" + currentTeam.league.getLeagueId(), newEntries).apply();
        return true;
    }

    /**
     * The explicit empty check is needed because splitting an empty string yields one element; for
     * example "12,7" gives 2 and an empty value gives 0.
     */
    public static int countExtractions(BeldaRixHome activity) {
        SharedPreferences sp = activity.getSharedPreferences("drawingPrefs", Context.MODE_PRIVATE);
        Team currentTeam = getInstance().currentTeam;
        String key = "estratti_" + currentTeam.league.getLeagueId();
        String extractedIds = sp.getString(key, "");
        if (extractedIds.length() == 0)
            return 0;
        else
            return extractedIds.split(",").length;
    }

    /**
     * The movement payload comes from the cart for the given team's fantasy id. If building
     * throws, the task still starts, and the cart is cleared only when the server replies with
     * status 1.
     */
    public static void submitCart(BeldaRixHome activity, Cart cart, Team currentTeam) {
        // sync - submits cart to server to save movements across devices

        org.json.b json = new org.json.b();
        try {
            json.E("movimenti", cart.toMovementsJson(currentTeam.getFantasyId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        movementTask = new MovementTask(activity, gh.o(activity).b.a, gh.o(activity).b.k, json);
        movementTask.execute();
    }

    /**
     * The league goes under "lega" and the teams, in their current order, under "squadre", each
     * team with its players from teamPlayers.
     */
    public org.json.b toJson() throws JSONException {
        org.json.b currentJson = new org.json.b();
        currentJson.E("lega", League2.toJson(league));
        org.json.a squadreJsonArray = new org.json.a();
        // extract data
        for (Team squadra : teams) {
            org.json.b squadraJson = Team.toJson(squadra, teamPlayers.get(squadra.getFantasyId()));
            squadreJsonArray.F(squadraJson);
        }
        currentJson.E("squadre", squadreJsonArray);
        return currentJson;
    }

    /**
     * A lighter form of applyLeagueJson that does not check players against the local database or
     * read free agents, custom roles or rules. It still resets customRoleIds to empty rows and
     * leaves freeAgentIds as it was.
     */
    private static void loadRosters(org.json.b json, long myTeamId, BeldaRixHome activity) throws JSONException {
        // load the rosters in current app state and notify observers
        getInstance().customRoleIds = new Integer[5][0];
        getInstance().teams.clear();
        getInstance().teamPlayers.clear();
        getInstance().league = League2.fromJson(json.f("lega"));
        getInstance().league.userTeamId = myTeamId;
        getInstance().mySquad.parse(json.f("mySquadra"));
        org.json.a squadreJsonArray = json.e("squadre");
        for (int i = 0; i < squadreJsonArray.j(); i++) {
            org.json.b squadraJson = squadreJsonArray.e(i);
            Team squadra = Team.fromJson(squadraJson.f("squadra"));
            squadra.league = getInstance().league;

            org.json.a squadraGiocatoriJsonArray = squadraJson.e("calciatori_squadra");
            Vector<Player> players = new Vector<Player>();
            for (int j = 0; j < squadraGiocatoriJsonArray.j(); j++) {
                Player player = Player.fromJson(squadraGiocatoriJsonArray.e(j));
                // Each player's role is counted on the team as the players are read, so the team's
                // role totals match the roster that was parsed.
                squadra.addPlayer(player.role);
                players.add(player);
            }
            // A team whose id equals myTeamId goes to index 0, so the user's own team comes first
            // in teams.
            if (squadra.getFantasyId() == myTeamId) {
                // the user's own team goes first
                getInstance().teams.add(0, squadra);
            } else {
                getInstance().teams.add(squadra);
            }
            getInstance().teamPlayers.put(squadra.getFantasyId(), players);
        }
        getInstance().notifyObservers(1);
    }

    /**
     * All local player ids are loaded first, so a database failure returns before any shared state
     * changes. After that point a JSONException can leave the state partly replaced. notify does
     * not gate the observer call, which always happens; it only decides whether hasUnknownPlayers
     * can become true.
     */
    private static void applyLeagueJson(org.json.b json, long myTeamId, BeldaRixHome activity, boolean notify) throws JSONException {
        // load lega data in current app state and notify observers
        if (json == null)
            return;
        Vector<Extraction> allPlayerIds = null;
        try {
            allPlayerIds = FantaDbManager.getInstance(activity).getAllPlayerIds();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.errore_database, Toast.LENGTH_LONG).show();
            return;
        }
        getInstance().customRoleIds = new Integer[5][0];
        getInstance().teams.clear();
        getInstance().teamPlayers.clear();
        getInstance().league = League2.fromJson(json.f("lega"));
        getInstance().league.userTeamId = myTeamId;
        getInstance().mySquad.parse(json.f("mySquadra"));
        org.json.a squadreJsonArray = json.e("squadre");
        boolean playersMissing = false;
        // Missing ids from both rosters and free agents build up here, each followed by a space.
        String files = "";
        for (int i = 0; i < squadreJsonArray.j(); i++) {
            org.json.b squadraJson = squadreJsonArray.e(i);
            Team squadra = Team.fromJson(squadraJson.f("squadra"));
            squadra.league = getInstance().league;

            org.json.a squadraGiocatoriJsonArray = squadraJson.e("calciatori_squadra");
            Vector<Player> players = new Vector<Player>();
            for (int j = 0; j < squadraGiocatoriJsonArray.j(); j++) {
                Player player = Player.fromJson(squadraGiocatoriJsonArray.e(j));
                squadra.addPlayer(player.role);
                players.add(player);
                if (!allPlayerIds.contains(new Extraction(player.getId()))) {
                    // if its present in the rosters but not present in the local db, then the local players db 
                    // needs to be updated before loading the league. 
                    files += player.getId() + " ";
                    playersMissing = true;
                    android.util.Log.v("AAAA1", player.getId() + " " + player.name + " (rose) non esiste nel DB locale");
                }

            }
            if (squadra.getFantasyId() == myTeamId) {
                // team which the current user is managing is at the top of the swipe view - aka position 0
                getInstance().teams.add(0, squadra);
            } else {
                getInstance().teams.add(squadra);
            }
            getInstance().teamPlayers.put(squadra.getFantasyId(), players);
        }

        // save the list of freeagents (first manager's)
        org.json.a freeAgentsJsonArray = json.e("nid_calciatori_acquistabili");
        // The array is sized from the response, so free agents from any earlier response are
        // dropped.
        getInstance().freeAgentIds = new Integer[freeAgentsJsonArray.j()];
        for (int i = 0; i < freeAgentsJsonArray.j(); i++) {
            Integer fa = freeAgentsJsonArray.d(i);
            getInstance().freeAgentIds[i] = fa;
            if (!allPlayerIds.contains(new Extraction(fa))) {
                // if its present among the free agents but not present in the local db, then the local players db 
                // needs to be updated before loading the league.
                playersMissing = true;
                files += fa + " ";
                android.util.Log.v("AAAA2", fa + " (svincolato) non esiste nel DB locale");
            }
        }

        org.json.b ruoliCustom = json.w("nidPerRuoloCustom");
        if (ruoliCustom != null) {
            Iterator keys = ruoliCustom.k();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                org.json.a calciatori = ruoliCustom.v(key);
                // Keys must parse as integers from 0 to 4, because customRoleIds has exactly five
                // rows.
                getInstance().customRoleIds[Integer.parseInt(key)] = new Integer[calciatori.j()];
                for (int i = 0; i < calciatori.j(); i++) {
                    Integer nid = calciatori.d(i);
                    getInstance().customRoleIds[Integer.parseInt(key)][i] = nid;
                }
            }
        }
        // parse rules regole
        getInstance().rules.parse(json.f("regole"));
        getInstance().hasUnknownPlayers = (playersMissing && notify);
        getInstance().missingPlayerNames = files;
        getInstance().notifyObservers(1);
    }
}
