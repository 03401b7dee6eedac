/*
 * Keeps the signed-in user's profile and session in one process-wide Observable, stored in the
 * "userInfo202021" shared preferences, and starts the AsyncTasks that call ServerApi for login,
 * logout, profile fetch and save, profile image upload, one-time token fetch, and backup or
 * restore of local league data. Each static launcher at the bottom builds a fresh task, keeps it
 * in a static field and executes it. Every task reads its credentials from o(context).b, and most
 * write results back through t(), which persists them, swaps the in-memory user and notifies
 * observers. s() loads the stored user when the instance is built, and d() wipes it on logout.
 * Restore runs as two chained tasks: i downloads the backup and clears local data, then hands its
 * progress dialog to e, which rebuilds leagues, teams and players.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.beldarix.beldarix2015.activity.BeldaRixActivity;
import com.beldarix.beldarix2015.activity.BeldaRixAstaLive;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.activity.BeldaRixUser;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.beldarix2015.util.DeviceInfo;
import com.beldarix.beldarix2015.view.LoadingDialog;
import com.beldarix.nations.R;

import java.io.File;
import java.util.HashSet;
import java.util.Observable;

import org.json.JSONException;

public class gh extends Observable {

    /**
     * Single instance returned by o(Context), created on the first call.
     */
    private static gh d_3;

    /**
     * Context captured from the first o() call; every preference read and write and every
     * Analytics call here goes through it.
     */
    private Context a_4;

    /**
     * Current user as loaded by s() or saved by t(); r() treats an id field (a) of 0 as nobody
     * logged in. t() and d() replace the whole object only when their preference commit succeeds.
     */
    public UserData b = new UserData();

    /**
     * Separate user record that task j sends to the server; its id is overwritten with b's id just
     * before sending.
     */
    public UserData c_3 = new UserData();

    /**
     * Login providers; task f uses this value to choose the ServerApi login call and the analytics
     * method label.
     */
    public enum g {
        EMAIL, FACEBOOK, GOOGLE, APPLE
    }

    /**
     * Downloads the server backup for the current session. On a valid response it wipes local
     * fantasy data and starts task e to import it.
     */
    private static class i extends AsyncTask<String, Void, ApiResponse> {
        private MaterialDialog b;

        private BeldaRixHome c;
        private FantaDbManager a;

        /**
         * The dialog built here is shown in onPreExecute. On the success path it passes to task e,
         * which dismisses it; every other path here dismisses it itself.
         */
        public i(BeldaRixHome home) {
            this.c = home;
            this.a = FantaDbManager.getInstance(home);

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this.c);
            builder.f(this.c.getString(R.string.restore_in_corso));
            builder.d(false);
            builder.x(true, 0);
            this.b = builder.c();
        }

        @Override
        protected void onPreExecute() {
            b.show();
        }

        @Override
        protected ApiResponse doInBackground(String... strings) {
            // The id and session fields are read from the singleton's user when the task runs, not
            // when it is constructed.
            if (isCancelled()) return null;

            ApiResponse response = ServerApi.getBackup(gh.o(c).b.a, gh.o(c).b.k);
            return response;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if (isCancelled()) {
                b.dismiss();
                return;
            }

            if (response != null) {
                if (response.status == 1) {

                    org.json.b dataObject = response.data;

                    // Only backups whose version equals 1.0, the value task b writes, are
                    // accepted. Anything else aborts before local data is touched.
                    if (dataObject.s("version", 0.0) != 1.0) {
                        b.dismiss();
                        hh.t.b(this.c, this.c.getString(R.string.api_version_error)).o();
                        return;
                    }

                    // Data is cleared before the import task starts, so the import always begins
                    // from an empty state. If the import later throws partway, the rows it already
                    // wrote stay in place.
                    try {
                        this.a.clearFantaData();
                        this.a.resetPlayerRoles();

                        // The same dialog instance is passed on, so the spinner stays visible
                        // through both tasks.
                        e_3 = new e(this.b, this.c);
                        e_3.execute(dataObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        b.dismiss();
                        hh.t.b(this.c, this.c.getString(R.string.errore_database)).o();
                    }
                } else {
                    // Status 2 forces a fresh login with both flags set. Any other non-success
                    // status only shows the server message, and only when it is non-empty.
                    b.dismiss();
                    if (response.status == 2) {
                        this.c.relogin(true, true);
                    } else if (response.message.length() > 0) {
                        hh.t.b(this.c, response.message).o();
                    }
                }
            } else {
                // A null response shows only the generic connection error.
                b.dismiss();
                hh.t.b(this.c, this.c.getString(R.string.errore_connessione)).o();
            }
        }
    }

    /**
     * Imports a backup JSON into the local database: leagues with their teams and bought players,
     * then per-player role and preference overrides. Returns 1 on success, 0 if anything throws,
     * and -1 if cancelled before starting.
     */
    private static class e extends AsyncTask<org.json.b, Void, Integer> {
        private final MaterialDialog a;
        private BeldaRixHome c;
        private FantaDbManager b;

        public e(final MaterialDialog progressDialog, final BeldaRixHome home) {
            this.c = home;
            this.b = FantaDbManager.getInstance(home);
            this.a = progressDialog;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(org.json.b... jsons) {
            // Only the first argument is read; task i always passes exactly one object.
            org.json.b dataObject = jsons[0];
            if (isCancelled()) return -1;

            try {

                org.json.a leghe = dataObject.e("leghe");

                for (int i = 0; i < leghe.j(); i++) {

                    org.json.b legaElement = leghe.e(i);

                    League legaLoop = League.fromJson(legaElement);

                    // A failed save (-1) leaves the league with the id parsed from JSON. Otherwise
                    // the new row id replaces it, so the teams saved below link to the stored
                    // league.
                    long leagueDbId = this.b.saveLeague(legaLoop);

                    if (leagueDbId != -1) {
                        legaLoop.leagueId = leagueDbId;
                    }

                    org.json.a squadre = legaElement.e("squadre");

                    for (int j = 0; j < squadre.j(); j++) {

                        org.json.b squadraElement = squadre.e(j);

                        Team team = Team.fromSummaryJson(squadraElement);
                        // The flag is read as an integer, and only the value 1 marks the user's
                        // own team.
                        boolean myTeam = squadraElement.d("myTeam") == 1;

                        team.league = legaLoop;

                        // The team is linked to the league before saving, so saveTeamAndSetMine
                        // receives both.
                        long teamDbId = this.b.saveTeamAndSetMine(team, legaLoop, myTeam);

                        // Only a stored team gets its database id and the league's credit budget.
                        // Example: league credits 500 and team saved as row 7 with myTeam 1 give
                        // fantasyId 7, credits 500 and legaLoop.userTeamId 7.
                        if (teamDbId != -1) {
                            team.fantasyId = teamDbId;

                            team.credits = legaLoop.credits;

                            if (myTeam) {
                                legaLoop.userTeamId = teamDbId;
                            }
                        }

                        org.json.a calciatori = squadraElement.e("calciatori");

                        // Each purchase carries only the player id, the role and the price paid;
                        // other Player fields stay at their defaults.
                        for (int k = 0; k < calciatori.j(); k++) {
                            org.json.b calciatoreElement = calciatori.e(k);

                            int idCalciatore = calciatoreElement.d("id_calciatore");
                            int ruolo = calciatoreElement.d("ruolo");
                            int prezzo = calciatoreElement.d("prezzo");

                            Player player = new Player();
                            player.id = idCalciatore;
                            player.role = ruolo;

                            this.b.buyPlayer(player, team, prezzo);
                        }

                    }

                }

                // When this lookup yields null, the override pass is skipped and the import still
                // reports success.
                org.json.a preferenze = dataObject.v("giocatori");
                if (preferenze != null) {

                    for (int i = 0; i < preferenze.j(); i++) {
                        org.json.b preferenzaElement = preferenze.e(i);

                        int id_calc = preferenzaElement.d("id_calc");
                        int preferenza = preferenzaElement.d("preferenza");
                        int ruolo_custom = preferenzaElement.d("ruolo_custom");

                        this.b.updatePlayerRole(id_calc, ruolo_custom, preferenza);
                    }
                }

            } catch (Exception e) {
                // Any exception stops the import where it is and returns 0, which shows the
                // invalid-backup message.
                e.printStackTrace();
                return 0;
            }

            return 1;
        }

        @Override
        protected void onPostExecute(Integer success) {
            // The dialog is dismissed first on every path, because this task owns it after task i
            // hands it over.
            a.dismiss();
            if (isCancelled()) return;
            hh.t.b(this.c, this.c.getString(success == 1 ? R.string.operazione_completata : R.string.invalid_backup)).o();

            // Only a full success refreshes the home screen through DialogHelper.
            if (success == 1) {
                DialogHelper.refresh(this.c);
            }
        }
    }

    /**
     * These fields hold the last task started of each kind. Each launcher overwrites its field, so
     * an earlier task keeps running but is no longer referenced here.
     */
    private static i f_3;
    private static e e_3;

    private static b g_2;

    /**
     * Builds a JSON snapshot of local data and uploads it with saveBackup. All players go under
     * "giocatori", and leagues with nested teams and team players go under "leghe". This is the
     * format task e reads back.
     */
    private static class b extends AsyncTask<String, Void, ApiResponse> {
        private final MaterialDialog a;
        private BeldaRixHome c;
        private FantaDbManager b;

        public b(final BeldaRixHome home) {
            this.c = home;
            this.b = FantaDbManager.getInstance(home);

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this.c);
            builder.f(this.c.getString(R.string.backup_in_corso));
            builder.d(false);
            builder.x(true, 0);
            this.a = builder.c();
        }

        @Override
        protected void onPreExecute() {
            a.show();
        }

        @Override
        protected ApiResponse doInBackground(String... strings) {
            org.json.b exportObject = new org.json.b();

            try {
                org.json.a calciatoriArray = new org.json.a();
                for (Extraction ext : this.b.getAllPlayers()) {
                    calciatoriArray.F(ext.toJson());
                }
                exportObject.E("giocatori", calciatoriArray);

                org.json.a legheArray = new org.json.a();
                for (League lega : this.b.getAllLeagues()) {
                    org.json.b legaObject = lega.toJson();

                    org.json.a squadreArray = new org.json.a();

                    for (Team squadra : this.b.getTeamsForLeague(lega.getLeagueId())) {
                        org.json.b squadraObject = squadra.toJson();

                        // creditiSpesi is the sum of creditsSpent over the team's players; for
                        // players costing 12, 30 and 8 it is 50.
                        int totaleSpesa = 0;

                        org.json.a calciatoriSquadraArray = new org.json.a();
                        for (Player calciatore : this.b.getTeamPlayers(squadra.getFantasyId())) {
                            calciatoriSquadraArray.F(calciatore.toJson());
                            totaleSpesa += calciatore.creditsSpent;
                        }

                        squadraObject.E("calciatori", calciatoriSquadraArray);
                        squadraObject.C("creditiSpesi", totaleSpesa);

                        squadreArray.F(squadraObject);
                    }

                    legaObject.E("squadre", squadreArray);
                    legheArray.F(legaObject);
                }
                exportObject.E("leghe", legheArray);

                // The version written here must match the 1.0 check in task i, or the backup can
                // never be restored.
                exportObject.B("version", 1.0);

                return ServerApi.saveBackup(gh.o(this.c).b.a, gh.o(this.c).b.k, exportObject);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {
            a.dismiss();
            if (isCancelled()) return;
            // Status 2 calls onLoginResult(true) and shows no message. Every other status, success
            // included, only shows the server message when it is non-empty.
            if (apiResponse != null) {
                if (apiResponse.status == 2) {
                    this.c.onLoginResult(true);
                } else if (apiResponse.message.length() > 0) {
                    hh.t.b(this.c, apiResponse.message).o();
                }
            } else {
                AppUtils.DialogUtils.buildMessageDialog(this.c, this.c.getString(R.string.errore_connessione)).y();
            }
        }
    }

    private static c j;

    /**
     * Fetches a one-time token for the current session and passes the result to a
     * JsonResultListener. The live auction screen always shows progress; the home screen chooses.
     */
    private static class c extends AsyncTask<Void, Void, ApiResponse> {

        Activity a;
        JsonResultListener b;
        boolean c_3;

        public c(BeldaRixAstaLive activityAsta, JsonResultListener callback) {
            this.a = activityAsta;
            this.b = callback;
            this.c_3 = true;
        }

        public c(BeldaRixHome home, JsonResultListener callback, boolean showProgress) {
            this.a = home;
            this.b = callback;
            this.c_3 = showProgress;
        }

        @Override
        protected void onPreExecute() {
            if (c_3) {
                LoadingDialog.show(this.a, false, null);
            }
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            if (isCancelled()) return null;
            return ServerApi.getOtt(gh.o(a).b.a, gh.o(a).b.k);
        }

        @Override
        protected void onPostExecute(final ApiResponse apiResponse) {
            // The loading dialog is hidden before the finishing check, so it is not left on screen
            // for a closing activity.
            if (c_3) {
                LoadingDialog.hide();
            }

            if (a.isFinishing()) {
                return;
            }

            if (isCancelled()) return;

            // The server message is shown first. Then status 0 calls onError, status 1 calls
            // onSuccess with the data, and status 2 calls onLoginResult(true) only when the host
            // is the home screen. A null response or any other status never calls the listener.
            if (apiResponse != null) {
                if (apiResponse.message.length() > 0) {
                    hh.t.b(a, apiResponse.message).o();
                }

                if (apiResponse.status == 0) {
                    this.b.onError();
                }

                if (apiResponse.status == 2) {
                    if (a instanceof BeldaRixHome) {
                        ((BeldaRixHome) a).onLoginResult(true);
                    }
                }

                if (apiResponse.status == 1) {
                    this.b.onSuccess(apiResponse.data);
                }
            } else {
                hh.t.b(this.a, this.a.getResources().getString(R.string.errore_connessione)).o();
            }

        }
    }

    private static h h_3;

    /**
     * Logs the session out on the server, sending the push token. On success it clears all local
     * user state and closes the home screen.
     */
    private static class h extends AsyncTask<Void, Void, ApiResponse> {

        BeldaRixHome a_4;

        public h(BeldaRixHome beldaRixHome) {
            this.a_4 = beldaRixHome;
        }

        @Override
        protected void onPreExecute() {
            a_4.showProgress(true);
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            if (isCancelled()) return null;
            return ServerApi.logout(gh.o(a_4).b.a, gh.o(a_4).b.k, PushToken.get(a_4).token);
        }

        @Override
        protected void onPostExecute(final ApiResponse apiResponse) {
            if (isCancelled()) return;

            a_4.showProgress(false);

            if (apiResponse != null) {
                if (apiResponse.message.length() > 0) {
                    hh.t.b(a_4, apiResponse.message).o();
                }

                // The success path runs in this order: notify home, wipe the stored user through
                // d() (which also notifies observers), clear league prefs, the "leagues_202021"
                // cache dir, cached teams and CacheHelper, end the Facebook SDK session, log
                // e_logout, then finish the activity. Any other status keeps the local session.
                if (apiResponse.status == 1) {
                    a_4.onLoginResult(false);
                    gh.o(a_4).d();
                    LeagueDataStore.getInstance().query.clearPrefs(a_4);
                    AppUtils.clearCacheDir(a_4, "leagues_202021");
                    TeamsRepository.getInstance().teams.clear();

                    CacheHelper.reset();

                    LoginManager.getInstance().logOut();

                    Analytics.EventBuilder event = Analytics.EventBuilder.create(a_4);
                    event.setName("e_logout");
                    event.log();

                    a_4.finish();
                }
            } else {
                hh.t.b(a_4, a_4.getResources().getString(R.string.errore_connessione)).o();
            }

        }
    }

    private static f i;

    /**
     * Logs in with the chosen provider. Arguments are positional as passed by j(): 0 email, 1
     * password, 2 deviceToken, 3 idToken, 4 nonce. Each provider branch reads its own subset.
     */
    private static class f extends AsyncTask<String, Void, ApiResponse> {

        private g b = g.EMAIL;
        private String c;

        BeldaRixUser a_4;

        public f(BeldaRixUser beldaRixUser, g method) {
            this.a_4 = beldaRixUser;
            this.b = method;
            this.c = "";
        }

        @Override
        protected void onPreExecute() {
            a_4.showProgress(true);
        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            if (isCancelled()) return null;

            ApiResponse response = null;

            switch (this.b) {
                case EMAIL:
                    // The provider label is set on the background thread and read in onPostExecute
                    // for the analytics event.
                    this.c = "email";
                    response = ServerApi.login(params[0], params[1], DeviceInfo.getDeviceId(a_4), params[2]);
                    break;
                case FACEBOOK:
                    this.c = "facebook";
                    response = ServerApi.loginFacebook(params[0], DeviceInfo.getDeviceId(a_4), params[1]);
                    break;
                case GOOGLE:
                    this.c = "google";
                    response = ServerApi.loginGoogle(params[0], params[1], DeviceInfo.getDeviceId(a_4), params[2]);
                    break;
                case APPLE:
                    this.c = "apple";
                    response = ServerApi.loginApple(params[0], params[1], params[3], params[4], DeviceInfo.getDeviceId(a_4), params[2]);
                    break;
            }

            return response;
        }

        @Override
        protected void onPostExecute(final ApiResponse apiResponse) {
            if (this.a_4.isFinishing()) return;
            if (isCancelled()) return;

            this.a_4.showProgress(false);

            if (apiResponse != null) {

                if (apiResponse.message.length() > 0) {
                    hh.t.b(a_4, apiResponse.message).o();
                }

                // Builds a fresh UserData from the response's "user", "session" and "inApps"
                // objects. Owned purchases become hashes keyed by the user id, the same form that
                // c() looks up.
                if (apiResponse.status == 1) {
                    UserData userData = new UserData();

                    try {

                        userData.a = apiResponse.data.f("user").d("uid");
                        userData.b = apiResponse.data.f("user").h("name");
                        userData.c = apiResponse.data.f("user").z("mail");
                        userData.d = apiResponse.data.f("user").h("picture");

                        userData.k = apiResponse.data.f("session").h("sessid");
                        userData.m = apiResponse.data.f("session").g("created");
                        userData.l = apiResponse.data.f("session").x("expired");

                        userData.j = AppUtils.JsonUtils.enabledKeyHashes(apiResponse.data.f("inApps"), String.valueOf(userData.a));

                        userData.f = apiResponse.data.f("user").z("nome");
                        userData.e = apiResponse.data.f("user").z("cognome");
                        userData.g = apiResponse.data.f("user").z("sesso");
                        userData.h = apiResponse.data.f("user").z("data_di_nascita");
                        userData.i = apiResponse.data.f("user").z("club_del_cuore");

                        Analytics.EventBuilder event = Analytics.EventBuilder.create(this.a_4);
                        event.setName("login");
                        event.putString("method", this.c);
                        event.log();

                    } catch (Exception e) {
                        // A parse failure is only logged; t() below still runs with whatever
                        // fields were filled before the throw.
                        e.printStackTrace();
                    }

                    // t() persists the new user, makes it current and notifies observers.
                    gh.o(a_4).t(userData);
                }

            } else {
                if (this.a_4.isFinishing()) return;
                hh.t.b(a_4, a_4.getString(R.string.errore_connessione)).o();
            }
        }
    }

    private static j k_2;

    /**
     * Sends the profile fields kept in c_3 to the server. On success it merges the returned user
     * into the current record.
     */
    private static class j extends AsyncTask<String, Void, ApiResponse> {

        private BeldaRixActivity a;

        public j(final BeldaRixActivity homeActivity) {
            this.a = homeActivity;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ApiResponse doInBackground(String... values) {
            try {

                // c_3 is stamped with the logged-in id, so the payload always belongs to the
                // current session's user.
                gh.o(this.a).c_3.a = gh.o(this.a).b.a;

                org.json.b body = new org.json.b();
                body.E("user", gh.o(this.a).c_3.a());

                return ServerApi.saveUserDetails(gh.o(this.a).b.a, gh.o(this.a).b.k, body);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final ApiResponse apiResponse) {
            if (isCancelled()) return;

            if (apiResponse != null) {

                if (apiResponse.message.length() > 0) {
                    hh.t.b(this.a, apiResponse.message).o();
                }

                if (apiResponse.status == 2) {
                    this.a.relogin(true, true);
                }


                if (apiResponse.status == 1) {

                    // The current user object is updated in place. Its session and purchase fields
                    // therefore carry over into t(), and only the profile fields come from the
                    // response.
                    UserData userData = gh.o(this.a).b;

                    try {

                        userData.a = apiResponse.data.f("user").d("uid");
                        userData.b = apiResponse.data.f("user").h("name");
                        userData.c = apiResponse.data.f("user").z("mail");
                        userData.d = apiResponse.data.f("user").h("picture");

                        userData.f = apiResponse.data.f("user").z("nome");
                        userData.e = apiResponse.data.f("user").z("cognome");
                        userData.g = apiResponse.data.f("user").z("sesso");
                        userData.h = apiResponse.data.f("user").z("data_di_nascita");
                        userData.i = apiResponse.data.f("user").z("club_del_cuore");

                        gh.o(this.a).t(userData);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                hh.t.b(this.a, this.a.getString(R.string.errore_connessione)).o();
            }

        }
    }


    private static d l;

    /**
     * Fetches the current user's details with the stored session and merges them the same way task
     * j does.
     */
    private static class d extends AsyncTask<String, Void, ApiResponse> {

        private BeldaRixActivity a;

        public d(final BeldaRixActivity homeActivity) {
            this.a = homeActivity;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ApiResponse doInBackground(String... values) {

            try {
                ApiResponse response = ServerApi.getUserDetails(gh.o(this.a).b.a, gh.o(this.a).b.k);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final ApiResponse apiResponse) {

            if (isCancelled()) return;

            if (apiResponse != null) {

                if (apiResponse.message.length() > 0) {
                    hh.t.b(this.a, apiResponse.message).o();
                }

                if (apiResponse.status == 2) {
                    this.a.relogin(true, true);
                }

                if (apiResponse.status == 1) {

                    UserData userData = gh.o(this.a).b;

                    try {

                        userData.a = apiResponse.data.f("user").d("uid");
                        userData.b = apiResponse.data.f("user").h("name");
                        userData.c = apiResponse.data.f("user").z("mail");
                        userData.d = apiResponse.data.f("user").h("picture");

                        userData.f = apiResponse.data.f("user").z("nome");
                        userData.e = apiResponse.data.f("user").z("cognome");
                        userData.g = apiResponse.data.f("user").z("sesso");
                        userData.h = apiResponse.data.f("user").z("data_di_nascita");
                        userData.i = apiResponse.data.f("user").z("club_del_cuore");

                        gh.o(this.a).t(userData);

                        // t() has already notified observers once, so they receive 0 a second time
                        // here.
                        gh.o(this.a).notifyObservers(0);

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                }

            } else {
                hh.t.b(this.a, this.a.getString(R.string.errore_connessione)).o();
            }
        }
    }

    private static k m;

    /**
     * Uploads the Base64 image as a PNG data URI under "profileImage". The same payload is written
     * to cacheDir/image/image before the request.
     */
    private static class k extends AsyncTask<String, Void, ApiResponse> {

        private BeldaRixActivity a;
        private String b;

        public k(BeldaRixActivity activity, String data) {
            this.a = activity;
            this.b = data;
        }

        @Override
        protected void onPreExecute() {
            a.showProgress(true);
        }

        @Override
        protected ApiResponse doInBackground(String... params) {

            try {

                org.json.b body = new org.json.b();
                body.E("profileImage", "data:image/png;base64," + b);

                File imageCacheDir = new File(a.getCacheDir(), "image");
                // mkdirs returns false when the directory already exists; the file write proceeds
                // either way.
                imageCacheDir.mkdirs();

                File imageCache = new File(imageCacheDir, "image");
                AppUtils.JsonUtils.writeJsonFile(imageCache, body);

                return ServerApi.uploadProfileImage(gh.o(a).b.a, gh.o(a).b.k, body);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final ApiResponse response) {
            // Progress is hidden before the cancel check, so a cancelled task does not leave it
            // showing.
            this.a.showProgress(false);

            if (isCancelled()) return;

            if (response != null) {

                if (response.message.length() > 0) {
                    hh.t.b(this.a, response.message).o();
                }

                if (response.status == 2) {
                    this.a.relogin(true, true);
                }

                // On success, the user details and teams are reloaded so observers pick up the new
                // picture.
                if (response.status == 1) {
                    gh.i(a);
                    TeamsRepository.refreshTeams(this.a, true, false);
                }


            } else {
                // A connection failure here is a snackbar on the window root, unlike the toasts
                // the other tasks show.
                AppUtils.SnackbarUtils.showSnackbar(this.a.getWindow().getDecorView().getRootView(), this.a.getString(R.string.errore_connessione));
            }
        }
    }

    /**
     * Starts a backup upload of local data for the current session.
     */
    public static void e(final BeldaRixHome home) {
        g_2 = new b(home);
        g_2.execute();
    }

    /**
     * The auction-screen variant always shows the loading dialog.
     */
    public static void f(BeldaRixAstaLive astaLive, JsonResultListener callback) {
        j = new c(astaLive, callback);
        j.execute();
    }

    /**
     * Same as h with the loading dialog shown.
     */
    public static void g(BeldaRixHome home, JsonResultListener callback) {
        gh.h(home, callback, true);
    }

    public static void h(BeldaRixHome home, JsonResultListener callback, boolean showProgress) {
        j = new c(home, callback, showProgress);
        j.execute();
    }

    /**
     * Reloads the user details from the server and notifies observers on success.
     */
    public static void i(BeldaRixActivity homeActivity) {
        l = new d(homeActivity);
        l.execute();
    }

    /**
     * Every login passes all five strings; providers that do not need a position ignore it.
     */
    public static void j(BeldaRixUser beldaRixUser, g type, String email, String password, String deviceToken, String idToken, String nonce) {
        i = new f(beldaRixUser, type);
        i.execute(email, password, deviceToken, idToken, nonce);
    }

    /**
     * Starts a server logout for the current session.
     */
    public static void k(BeldaRixHome beldaRixHome) {
        h_3 = new h(beldaRixHome);
        h_3.execute();
    }

    /**
     * Starts the two-step restore: download with task i, then import with task e.
     */
    public static void l(final BeldaRixHome home) {
        f_3 = new i(home);
        f_3.execute();
    }

    /**
     * Sends the c_3 profile fields for the logged-in user.
     */
    public static void m(final BeldaRixActivity activity) {
        k_2 = new j(activity);
        k_2.execute();
    }

    /**
     * The bitmap is encoded to Base64 on the calling thread before the task starts.
     */
    public static void n(BeldaRixActivity activity, Bitmap bm) {
        String encoded = AppUtils.BitmapUtils.bitmapToBase64(bm);

        Log.v("AAAAAAAA", encoded);

        m = new k(activity, encoded);
        m.execute();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The Context from that
     * first call is kept for the life of the process, and later contexts are ignored.
     */
    public static synchronized gh o(Context context) {
        if (d_3 == null)
            d_3 = new gh(context);

        return d_3;
    }

    /**
     * Loads the stored user at once. No observer can be registered yet, so the notification sent
     * by s() here reaches nobody.
     */
    public gh(Context context) {
        this.a_4 = context;

        s();
    }

    /**
     * Builds a diagnostic text with <br/> separators. Example: user 42 with no push token gives
     * "user_id 42<br/>device_token -<br/>".
     */
    public static String p(Context context) {
        String version = "";
        if (gh.o(context).r()) {
            version += "user_id " + gh.o(context).b.a + "<br/>";
        } else {
            version += "user_id -<br/>";
        }

        if (PushToken.get(context).token != null) {
            version += "device_token " + PushToken.get(context).token + "<br/>";
        } else {
            version += "device_token -<br/>";
        }

        return version;
    }

    /**
     * Returns true only for a logged-in user whose owned set contains the hash of productId keyed
     * by the user id string. Example: user 42 and "no-ads" looks up hmacSha1Base64("no-ads",
     * "42"). An id of 0 or a null set gives false.
     */
    public boolean c(String productId) {
        if (this.b == null) return false;
        if (this.b.j == null) return false;

        // Owned products are stored encoded together with the user id
        if (this.b.a != 0) {
            return this.b.j.contains(AppUtils.hmacSha1Base64(productId, String.valueOf(this.b.a)));
        }

        return false;
    }

    /**
     * Removes the stored user keys. The in-memory user is reset to a new UserData only when commit
     * reports success; then analytics user properties are reinitialised and observers get 0.
     */
    public void d() {
        SharedPreferences.Editor editor = this.a_4.getSharedPreferences("userInfo202021", Context.MODE_PRIVATE).edit();
        editor.remove("user_id");
        editor.remove("user_name");
        editor.remove("user_picture");
        editor.remove("user_inapps_202021");
        editor.remove("sess_id");
        editor.remove("sess_created");
        editor.remove("sess_expired");
        editor.remove("user_lastname");
        editor.remove("user_firstname");
        editor.remove("user_gender");
        editor.remove("user_birthday");
        editor.remove("user_favclub");
        editor.apply();

        if (editor.commit()) {
            this.b = new UserData();
        }

        Analytics.initUserProperties(this.a_4);

        this.notifyObservers(0);
    }

    /**
     * java.util.Observable delivers only when marked changed, so setChanged comes first. Without
     * it every notifyObservers call in this class would reach nobody.
     */
    @Override
    public void notifyObservers(Object object) {
        this.setChanged();
        super.notifyObservers(object);
    }

    /**
     * True when a user is logged in but any of last name, first name, birthday or gender is null
     * or empty. Example: id 42 with gender "" returns true, while id 0 always returns false.
     */
    public boolean q() {
        if (this.b == null || this.b.a == 0) {
            return false;
        }

        return b.e == null || b.e.length() == 0 || b.f == null || b.f.length() == 0
                || b.h == null || b.h.length() == 0 || b.g == null || b.g.length() == 0;
    }

    /**
     * A non-zero id means logged in; the default of 0 from s() means nobody.
     */
    public boolean r() {
        return this.b.a != 0;
    }

    /**
     * Missing keys fall back to 0, empty strings and an empty set, so an empty preference file
     * reads as logged out.
     */
    public void s() {
        SharedPreferences preferences = this.a_4.getSharedPreferences("userInfo202021", Context.MODE_PRIVATE);

        this.b.a = preferences.getInt("user_id", 0);
        this.b.b = preferences.getString("user_name", "");
        this.b.c = preferences.getString("user_mail", "");
        this.b.d = preferences.getString("user_picture", "");
        this.b.j = preferences.getStringSet("user_inapps_202021", new HashSet<String>());

        this.b.k = preferences.getString("sess_id", "");
        this.b.m = preferences.getLong("sess_created", 0);
        this.b.l = preferences.getLong("sess_expired", 0);

        this.b.e = preferences.getString("user_lastname", "");
        this.b.f = preferences.getString("user_firstname", "");
        this.b.g = preferences.getString("user_gender", "");
        this.b.h = preferences.getString("user_birthday", "");
        this.b.i = preferences.getString("user_favclub", "");

        this.notifyObservers(0);
    }

    /**
     * Writes every field in one commit and replaces b only if that commit succeeds. Analytics and
     * observers are updated either way. The analytics flags check the owned set for the hashes of
     * "all", "no-ads" and "guida" for this user id, the same lookup as c().
     */
    public void t(UserData newUser) {
        SharedPreferences.Editor editor = this.a_4.getSharedPreferences("userInfo202021", Context.MODE_PRIVATE).edit();
        editor.putInt("user_id", newUser.a);
        editor.putString("user_name", newUser.b);
        editor.putString("user_mail", newUser.c);
        editor.putString("user_picture", newUser.d);
        editor.putStringSet("user_inapps_202021", newUser.j);

        editor.putString("sess_id", newUser.k);
        editor.putLong("sess_created", newUser.m);
        editor.putLong("sess_expired", newUser.l);

        editor.putString("user_lastname", newUser.e);
        editor.putString("user_firstname", newUser.f);
        editor.putString("user_gender", newUser.g);
        editor.putString("user_birthday", newUser.h);
        editor.putString("user_favclub", newUser.i);

        if (editor.commit()) {
            this.b = newUser;
        }

        Analytics.setUserProperties(
                this.a_4,
                String.valueOf(newUser.a),
                newUser.i,
                newUser.j.contains(AppUtils.hmacSha1Base64("all", String.valueOf(newUser.a))),
                newUser.j.contains(AppUtils.hmacSha1Base64("no-ads", String.valueOf(newUser.a))),
                newUser.j.contains(AppUtils.hmacSha1Base64("guida", String.valueOf(newUser.a)))
        );

        this.notifyObservers(0);
    }

}
