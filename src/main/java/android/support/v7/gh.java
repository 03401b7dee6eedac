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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class gh extends Observable {

    private static gh d_3;

    private Context a_4;

    public yj b = new yj();

    public yj c_3 = new yj();

    public enum g {
        EMAIL, FACEBOOK, GOOGLE, APPLE
    }

    private static class i extends AsyncTask<String, Void, jg> {
        private MaterialDialog b;

        private BeldaRixHome c;
        private qg a;

        public i(BeldaRixHome home) {
            this.c = home;
            this.a = qg.p(home);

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
        protected jg doInBackground(String... strings) {
            if (isCancelled()) return null;

            jg response = og.i(gh.o(c).b.a, gh.o(c).b.k);
            return response;
        }

        @Override
        protected void onPostExecute(jg response) {
            if (isCancelled()) {
                b.dismiss();
                return;
            }

            if (response != null) {
                if (response.a == 1) {

                    JSONObject dataObject = response.d;

                    if (dataObject.s("version", 0.0) != 1.0) {
                        b.dismiss();
                        hh.t.b(this.c, this.c.getString(R.string.api_version_error)).o();
                        return;
                    }

                    try {
                        this.a.R();
                        this.a.g0();

                        e_3 = new e(this.b, this.c);
                        e_3.execute(dataObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        b.dismiss();
                        hh.t.b(this.c, this.c.getString(R.string.errore_database)).o();
                    }
                } else {
                    b.dismiss();
                    if (response.a == 2) {
                        this.c.handleExpiredSession(true, true);
                    } else if (response.c.length() > 0) {
                        hh.t.b(this.c, response.c).o();
                    }
                }
            } else {
                b.dismiss();
                hh.t.b(this.c, this.c.getString(R.string.errore_connessione)).o();
            }
        }
    }

    private static class e extends AsyncTask<JSONObject, Void, Integer> {
        private final MaterialDialog a;
        private BeldaRixHome c;
        private qg b;

        public e(final MaterialDialog progressDialog, final BeldaRixHome home) {
            this.c = home;
            this.b = qg.p(home);
            this.a = progressDialog;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(JSONObject... jsons) {
            JSONObject dataObject = jsons[0];
            if (isCancelled()) return -1;

            try {

                JSONArray leghe = dataObject.e("leghe");

                for (int i = 0; i < leghe.j(); i++) {

                    JSONObject legaElement = leghe.e(i);

                    bl legaLoop = bl.f(legaElement);

                    long leagueDbId = this.b.U(legaLoop);

                    if (leagueDbId != -1) {
                        legaLoop.a = leagueDbId;
                    }

                    JSONArray squadre = legaElement.e("squadre");

                    for (int j = 0; j < squadre.j(); j++) {

                        JSONObject squadraElement = squadre.e(j);

                        hk team = hk.e(squadraElement);
                        boolean myTeam = squadraElement.d("myTeam") == 1;

                        team.d = legaLoop;

                        long teamDbId = this.b.V(team, legaLoop, myTeam);

                        if (teamDbId != -1) {
                            team.a = teamDbId;

                            team.j = legaLoop.e;

                            if (myTeam) {
                                legaLoop.c = teamDbId;
                            }
                        }

                        JSONArray calciatori = squadraElement.e("calciatori");

                        for (int k = 0; k < calciatori.j(); k++) {
                            JSONObject calciatoreElement = calciatori.e(k);

                            int idCalciatore = calciatoreElement.d("id_calciatore");
                            int ruolo = calciatoreElement.d("ruolo");
                            int prezzo = calciatoreElement.d("prezzo");

                            bk player = new bk();
                            player.a = idCalciatore;
                            player.d = ruolo;

                            this.b.b(player, team, prezzo);
                        }

                    }

                }

                JSONArray preferenze = dataObject.v("giocatori");
                if (preferenze != null) {

                    for (int i = 0; i < preferenze.j(); i++) {
                        JSONObject preferenzaElement = preferenze.e(i);

                        int id_calc = preferenzaElement.d("id_calc");
                        int preferenza = preferenzaElement.d("preferenza");
                        int ruolo_custom = preferenzaElement.d("ruolo_custom");

                        this.b.Y(id_calc, ruolo_custom, preferenza);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }

            return 1;
        }

        @Override
        protected void onPostExecute(Integer success) {
            a.dismiss();
            if (isCancelled()) return;
            hh.t.b(this.c, this.c.getString(success == 1 ? R.string.operazione_completata : R.string.invalid_backup)).o();

            if (success == 1) {
                xg.a(this.c);
            }
        }
    }

    private static i f_3;
    private static e e_3;

    private static b g_2;

    private static class b extends AsyncTask<String, Void, jg> {
        private final MaterialDialog a;
        private BeldaRixHome c;
        private qg b;

        public b(final BeldaRixHome home) {
            this.c = home;
            this.b = qg.p(home);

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
        protected jg doInBackground(String... strings) {
            JSONObject exportObject = new JSONObject();

            try {
                JSONArray calciatoriArray = new JSONArray();
                for (sk ext : this.b.k()) {
                    calciatoriArray.F(ext.O());
                }
                exportObject.E("giocatori", calciatoriArray);

                JSONArray legheArray = new JSONArray();
                for (bl lega : this.b.t()) {
                    JSONObject legaObject = lega.i();

                    JSONArray squadreArray = new JSONArray();

                    for (hk squadra : this.b.u(lega.a())) {
                        JSONObject squadraObject = squadra.o();

                        int totaleSpesa = 0;

                        JSONArray calciatoriSquadraArray = new JSONArray();
                        for (bk calciatore : this.b.o(squadra.g())) {
                            calciatoriSquadraArray.F(calciatore.i());
                            totaleSpesa += calciatore.f;
                        }

                        squadraObject.E("calciatori", calciatoriSquadraArray);
                        squadraObject.C("creditiSpesi", totaleSpesa);

                        squadreArray.F(squadraObject);
                    }

                    legaObject.E("squadre", squadreArray);
                    legheArray.F(legaObject);
                }
                exportObject.E("leghe", legheArray);

                exportObject.B("version", 1.0);

                return og.n(gh.o(this.c).b.a, gh.o(this.c).b.k, exportObject);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(jg apiResponse) {
            a.dismiss();
            if (isCancelled()) return;
            if (apiResponse != null) {
                if (apiResponse.a == 2) {
                    this.c.onLoginResult(true);
                } else if (apiResponse.c.length() > 0) {
                    hh.t.b(this.c, apiResponse.c).o();
                }
            } else {
                AppUtils.DialogUtils.createCloseDialog(this.c, this.c.getString(R.string.errore_connessione)).y();
            }
        }
    }

    private static c j;

    private static class c extends AsyncTask<Void, Void, jg> {

        Activity a;
        ig b;
        boolean c_3;

        public c(BeldaRixAstaLive activityAsta, ig callback) {
            this.a = activityAsta;
            this.b = callback;
            this.c_3 = true;
        }

        public c(BeldaRixHome home, ig callback, boolean showProgress) {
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
        protected jg doInBackground(Void... params) {
            if (isCancelled()) return null;
            return og.b(gh.o(a).b.a, gh.o(a).b.k);
        }

        @Override
        protected void onPostExecute(final jg apiResponse) {
            if (c_3) {
                LoadingDialog.hide();
            }

            if (a.isFinishing()) {
                return;
            }

            if (isCancelled()) return;

            if (apiResponse != null) {
                if (apiResponse.c.length() > 0) {
                    hh.t.b(a, apiResponse.c).o();
                }

                if (apiResponse.a == 0) {
                    this.b.onError();
                }

                if (apiResponse.a == 2) {
                    if (a instanceof BeldaRixHome) {
                        ((BeldaRixHome) a).onLoginResult(true);
                    }
                }

                if (apiResponse.a == 1) {
                    this.b.onSuccess(apiResponse.d);
                }
            } else {
                hh.t.b(this.a, this.a.getResources().getString(R.string.errore_connessione)).o();
            }

        }
    }

    private static h h_3;

    private static class h extends AsyncTask<Void, Void, jg> {

        BeldaRixHome a_4;

        public h(BeldaRixHome beldaRixHome) {
            this.a_4 = beldaRixHome;
        }

        @Override
        protected void onPreExecute() {
            a_4.showProgress();
        }

        @Override
        protected jg doInBackground(Void... voids) {
            if (isCancelled()) return null;
            return og.g(gh.o(a_4).b.a, gh.o(a_4).b.k, ch.f(a_4).f);
        }

        @Override
        protected void onPostExecute(final jg apiResponse) {
            if (isCancelled()) return;

            a_4.hideProgressBar();

            if (apiResponse != null) {
                if (apiResponse.c.length() > 0) {
                    hh.t.b(a_4, apiResponse.c).o();
                }

                if (apiResponse.a == 1) {
                    a_4.onLoginResult(false);
                    gh.o(a_4).d();
                    sg.e().c.a(a_4);
                    AppUtils.clearCacheDir(a_4, "leagues_202021");
                    vg.h().a.clear();

                    rg.l();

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

    private static class f extends AsyncTask<String, Void, jg> {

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
            a_4.showProgressOverlay();
        }

        @Override
        protected jg doInBackground(String... params) {
            if (isCancelled()) return null;

            jg response = null;

            switch (this.b) {
                case EMAIL:
                    this.c = "email";
                    response = og.c(params[0], params[1], DeviceInfo.getDeviceId(a_4), params[2]);
                    break;
                case FACEBOOK:
                    this.c = "facebook";
                    response = og.e(params[0], DeviceInfo.getDeviceId(a_4), params[1]);
                    break;
                case GOOGLE:
                    this.c = "google";
                    response = og.f(params[0], params[1], DeviceInfo.getDeviceId(a_4), params[2]);
                    break;
                case APPLE:
                    this.c = "apple";
                    response = og.d(params[0], params[1], params[3], params[4], DeviceInfo.getDeviceId(a_4), params[2]);
                    break;
            }

            return response;
        }

        @Override
        protected void onPostExecute(final jg apiResponse) {
            if (this.a_4.isFinishing()) return;
            if (isCancelled()) return;

            this.a_4.hideProgressOverlay();

            if (apiResponse != null) {

                if (apiResponse.c.length() > 0) {
                    hh.t.b(a_4, apiResponse.c).o();
                }

                if (apiResponse.a == 1) {
                    yj userData = new yj();

                    try {

                        userData.a = apiResponse.d.f("user").d("uid");
                        userData.b = apiResponse.d.f("user").h("name");
                        userData.c = apiResponse.d.f("user").z("mail");
                        userData.d = apiResponse.d.f("user").h("picture");

                        userData.k = apiResponse.d.f("session").h("sessid");
                        userData.m = apiResponse.d.f("session").g("created");
                        userData.l = apiResponse.d.f("session").x("expired");

                        userData.j = AppUtils.JsonUtils.enabledKeyHashes(apiResponse.d.f("inApps"), String.valueOf(userData.a));

                        userData.f = apiResponse.d.f("user").z("nome");
                        userData.e = apiResponse.d.f("user").z("cognome");
                        userData.g = apiResponse.d.f("user").z("sesso");
                        userData.h = apiResponse.d.f("user").z("data_di_nascita");
                        userData.i = apiResponse.d.f("user").z("club_del_cuore");

                        Analytics.EventBuilder event = Analytics.EventBuilder.create(this.a_4);
                        event.setName("login");
                        event.putString("method", this.c);
                        event.log();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    gh.o(a_4).t(userData);
                }

            } else {
                if (this.a_4.isFinishing()) return;
                hh.t.b(a_4, a_4.getString(R.string.errore_connessione)).o();
            }
        }
    }

    private static j k_2;

    private static class j extends AsyncTask<String, Void, jg> {

        private BeldaRixActivity a;

        public j(final BeldaRixActivity homeActivity) {
            this.a = homeActivity;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected jg doInBackground(String... values) {
            try {

                gh.o(this.a).c_3.a = gh.o(this.a).b.a;

                JSONObject body = new JSONObject();
                body.E("user", gh.o(this.a).c_3.a());

                return og.o(gh.o(this.a).b.a, gh.o(this.a).b.k, body);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final jg apiResponse) {
            if (isCancelled()) return;

            if (apiResponse != null) {

                if (apiResponse.c.length() > 0) {
                    hh.t.b(this.a, apiResponse.c).o();
                }

                if (apiResponse.a == 2) {
                    this.a.onSessionExpired(true, true);
                }


                if (apiResponse.a == 1) {

                    yj userData = gh.o(this.a).b;

                    try {

                        userData.a = apiResponse.d.f("user").d("uid");
                        userData.b = apiResponse.d.f("user").h("name");
                        userData.c = apiResponse.d.f("user").z("mail");
                        userData.d = apiResponse.d.f("user").h("picture");

                        userData.f = apiResponse.d.f("user").z("nome");
                        userData.e = apiResponse.d.f("user").z("cognome");
                        userData.g = apiResponse.d.f("user").z("sesso");
                        userData.h = apiResponse.d.f("user").z("data_di_nascita");
                        userData.i = apiResponse.d.f("user").z("club_del_cuore");

                        gh.o(this.a).t(userData);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                hh.t.b(this.a, this.a.getString(R.string.errore_connessione)).o();
            }

        }
    }


    private static d l;

    private static class d extends AsyncTask<String, Void, jg> {

        private BeldaRixActivity a;

        public d(final BeldaRixActivity homeActivity) {
            this.a = homeActivity;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected jg doInBackground(String... values) {

            try {
                jg response = og.k(gh.o(this.a).b.a, gh.o(this.a).b.k);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final jg apiResponse) {

            if (isCancelled()) return;

            if (apiResponse != null) {

                if (apiResponse.c.length() > 0) {
                    hh.t.b(this.a, apiResponse.c).o();
                }

                if (apiResponse.a == 2) {
                    this.a.onSessionExpired(true, true);
                }

                if (apiResponse.a == 1) {

                    yj userData = gh.o(this.a).b;

                    try {

                        userData.a = apiResponse.d.f("user").d("uid");
                        userData.b = apiResponse.d.f("user").h("name");
                        userData.c = apiResponse.d.f("user").z("mail");
                        userData.d = apiResponse.d.f("user").h("picture");

                        userData.f = apiResponse.d.f("user").z("nome");
                        userData.e = apiResponse.d.f("user").z("cognome");
                        userData.g = apiResponse.d.f("user").z("sesso");
                        userData.h = apiResponse.d.f("user").z("data_di_nascita");
                        userData.i = apiResponse.d.f("user").z("club_del_cuore");

                        gh.o(this.a).t(userData);

                        gh.o(this.a).notifyObservers(0);

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }

                }

            } else {
                hh.t.b(this.a, this.a.getString(R.string.errore_connessione)).o();
            }
        }
    }

    private static k m;

    private static class k extends AsyncTask<String, Void, jg> {

        private BeldaRixActivity a;
        private String b;

        public k(BeldaRixActivity activity, String data) {
            this.a = activity;
            this.b = data;
        }

        @Override
        protected void onPreExecute() {
            a.showLoading();
        }

        @Override
        protected jg doInBackground(String... params) {

            try {

                JSONObject body = new JSONObject();
                body.E("profileImage", "data:image/png;base64," + b);

                File imageCacheDir = new File(a.getCacheDir(), "image");
                imageCacheDir.mkdirs();

                File imageCache = new File(imageCacheDir, "image");
                AppUtils.JsonUtils.writeJsonFile(imageCache, body);

                return og.q(gh.o(a).b.a, gh.o(a).b.k, body);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final jg response) {
            this.a.hideLoading();

            if (isCancelled()) return;

            if (response != null) {

                if (response.c.length() > 0) {
                    hh.t.b(this.a, response.c).o();
                }

                if (response.a == 2) {
                    this.a.onAuthenticationRequired(true);
                }

                if (response.a == 1) {
                    gh.i(a);
                    vg.f(this.a, true, false);
                }


            } else {
                AppUtils.SnackbarUtils.showSnackbar(this.a.getWindow().getDecorView().getRootView(), this.a.getString(R.string.errore_connessione));
            }
        }
    }

    public static void e(final BeldaRixHome home) {
        g_2 = new b(home);
        g_2.execute();
    }

    public static void f(BeldaRixAstaLive astaLive, ig callback) {
        j = new c(astaLive, callback);
        j.execute();
    }

    public static void g(BeldaRixHome home, ig callback) {
        gh.h(home, callback, true);
    }

    public static void h(BeldaRixHome home, ig callback, boolean showProgress) {
        j = new c(home, callback, showProgress);
        j.execute();
    }

    public static void i(BeldaRixActivity homeActivity) {
        l = new d(homeActivity);
        l.execute();
    }

    public static void j(BeldaRixUser beldaRixUser, g type, String email, String password, String deviceToken, String idToken, String nonce) {
        i = new f(beldaRixUser, type);
        i.execute(email, password, deviceToken, idToken, nonce);
    }

    public static void k(BeldaRixHome beldaRixHome) {
        h_3 = new h(beldaRixHome);
        h_3.execute();
    }

    public static void l(final BeldaRixHome home) {
        f_3 = new i(home);
        f_3.execute();
    }

    public static void m(final BeldaRixActivity activity) {
        k_2 = new j(activity);
        k_2.execute();
    }

    public static void n(BeldaRixActivity activity, Bitmap bm) {
        String encoded = AppUtils.BitmapUtils.toBase64Png(bm);

        Log.v("AAAAAAAA", encoded);

        m = new k(activity, encoded);
        m.execute();
    }

    public static synchronized gh o(Context context) {
        if (d_3 == null)
            d_3 = new gh(context);

        return d_3;
    }

    public gh(Context context) {
        this.a_4 = context;

        s();
    }

    public static String p(Context context) {
        String version = "";
        if (gh.o(context).r()) {
            version += "user_id " + gh.o(context).b.a + "<br/>";
        } else {
            version += "user_id -<br/>";
        }

        if (ch.f(context).f != null) {
            version += "device_token " + ch.f(context).f + "<br/>";
        } else {
            version += "device_token -<br/>";
        }

        return version;
    }

    public boolean c(String productId) {
        if (this.b == null) return false;
        if (this.b.j == null) return false;

        // Owned products are stored encoded together with the user id
        if (this.b.a != 0) {
            return this.b.j.contains(AppUtils.hmacSha1Base64(productId, String.valueOf(this.b.a)));
        }

        return false;
    }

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
            this.b = new yj();
        }

        Analytics.initUserProperties(this.a_4);

        this.notifyObservers(0);
    }

    @Override
    public void notifyObservers(Object object) {
        this.setChanged();
        super.notifyObservers(object);
    }

    public boolean q() {
        if (this.b == null || this.b.a == 0) {
            return false;
        }

        return b.e == null || b.e.length() == 0 || b.f == null || b.f.length() == 0
                || b.h == null || b.h.length() == 0 || b.g == null || b.g.length() == 0;
    }

    public boolean r() {
        return this.b.a != 0;
    }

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

    public void t(yj newUser) {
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
