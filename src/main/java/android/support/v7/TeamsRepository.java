/*
 * Keeps one shared list of Team objects and runs, as AsyncTasks started by static methods, the
 * requests that reload or change it. refreshTeams first loads any cached response into the list
 * and contacts the server only when forced or when the cached expiry time has passed;
 * RefreshTeamsTask then replaces the list and writes the response back under the same cache key.
 * The crest upload and the two tasks built from caller requests trigger a forced refresh on
 * success. Every refill of the list ends in notifyObservers, which marks the instance changed so
 * registered observers are called.
 */
package android.support.v7;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.beldarix.beldarix2015.activity.BeldaRixActivity;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;

import java.io.File;
import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

import org.json.JSONException;

public class TeamsRepository extends Observable{
    /**
     * Each start method stores its new task here, replacing the previous reference without
     * cancelling it.
     */
    private static RefreshTeamsTask refreshTask;
    private static PlayerSaleTask lineupSaveTask;
    private static PlayerPurchaseTask purchaseTask;
    private static CrestUploadTask crestTask;
    private static MessageLoadTask messageTask;
    private static ChatLoadTask chatTask;
    /**
     * Refilled only by updateTeams and scanned by hasTeam.
     */
    public Vector<Team> teams = new Vector<>();
    private static TeamsRepository instance;
    public long lastUpdateTime;

    public TeamsRepository() {
        new TeamsData();
        new Vector<>();
    }

    /**
     * Runs PlayerSaleTask, which sends the given request through deleteManager and forces a team
     * reload on success.
     */
    public static void startPlayerPurchase(BeldaRixHome activity, org.json.b json) {
        lineupSaveTask = new PlayerSaleTask(activity, json);
        lineupSaveTask.execute(new String[0]);
    }

    /**
     * Runs PlayerPurchaseTask, which sends the given request through deleteTeam and forces a team
     * reload on success.
     */
    public static void startTeamUpdate(BeldaRixHome activity, org.json.b json) {
        purchaseTask = new PlayerPurchaseTask(activity, json);
        purchaseTask.execute(new String[0]);
    }

    public static void startChatLoad(BeldaRixHome activity, long chatId) {
        chatTask = new ChatLoadTask(activity, chatId);
        chatTask.execute(new String[0]);
    }

    /**
     * Fetches an invite for messageId and passes its text to the activity's shareInvite.
     */
    public static void startMessageLoad(BeldaRixActivity activity, long messageId) {
        messageTask = new MessageLoadTask(activity, messageId);
        messageTask.execute(new String[0]);
    }

    /**
     * forceRefresh skips only the expiry check, since the cached list is still loaded first;
     * showProgress controls just the network task's progress indicator. With no cache, or when
     * reading it throws, the server is contacted.
     */
    public static void refreshTeams(BeldaRixActivity activity, boolean forceRefresh, boolean showProgress) {

        // Built from the same value later passed to RefreshTeamsTask as leagueId, so this key
        // matches the one that task writes.
        org.json.b jsonObject = AppUtils.JsonUtils.readCachedJson(activity, "leagues_202021", "squadre" + gh.o(activity).b.a);
        if(jsonObject != null){
            try {
                // Compared in seconds: with an expiry of 1000 and a current time of 900 s the
                // cached list is kept and no request is made; at 1000 s or later a request starts.
                long expires = jsonObject.x("cacheExpiresAt");
                // Runs before the expiry check, so even a stale cache fills the list and notifies
                // observers while the server request is under way.
                updateTeams(jsonObject.w("listaSquadre"));
                // cached copy is still valid, no need to hit the server
                if((!forceRefresh) && expires > System.currentTimeMillis()/1000l){
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        refreshTask = new RefreshTeamsTask(activity, gh.o(activity).b.a, gh.o(activity).b.k, showProgress);
        refreshTask.execute(new String[0]);
    }

    /**
     * Encoding happens on the calling thread, before the task starts.
     */
    public static void uploadCrest(BeldaRixActivity activity, long teamId, Bitmap crest) {
        String base64 = AppUtils.BitmapUtils.bitmapToBase64(crest);
        crestTask = new CrestUploadTask(activity, teamId, base64);
        crestTask.execute(new String[0]);
    }

    public static TeamsRepository getInstance() {
        if(instance == null){
            instance = new TeamsRepository();
        }
        return instance;
    }

    /**
     * Clears the list, then parses one Team per key of the given object and skips keys whose parse
     * returns null; observers are notified even when nothing was added. A null argument keeps the
     * old list and sends no notification.
     */
    private static void updateTeams(org.json.b jsonObject) {
        if(jsonObject != null) {
            TeamsRepository.getInstance().teams.clear();
            Iterator it = jsonObject.k();
            while(it.hasNext()){
                String key = (String)it.next();
                org.json.b jsonTeam = (org.json.b)jsonObject.a(key);
                Team newTeam = Team.fromJson(jsonTeam);
                if(newTeam != null) {
                    TeamsRepository.getInstance().teams.add(newTeam);
                }
            }
            TeamsRepository.getInstance().notifyObservers();
        }
    }

    /**
     * Linear scan; returns true at the first team whose league id matches and false for an empty
     * list.
     */
    public static boolean hasTeam(long leagueId) {
        Iterator iterator = TeamsRepository.getInstance().teams.iterator();
        while(iterator.hasNext()) {
            Team team = (Team)iterator.next();
            if(team.league.leagueId == leagueId) {
               return true;
            }
        }
        return false;
    }

    /**
     * java.util.Observable calls observers only after setChanged, so this override sets the flag
     * first; without it the call in updateTeams would reach nobody.
     */
    @Override
    public void notifyObservers() {
        this.setChanged();
        super.notifyObservers();
    }

    /**
     * Progress is shown in onPreExecute and hidden first thing in onPostExecute, whatever the
     * outcome.
     */
    private static class ChatLoadTask extends AsyncTask<String, Void, ApiResponse> {
        private BeldaRixHome activity;
        private long chatId;

        public ChatLoadTask(BeldaRixHome activity, long chatId) {
            this.activity = activity;
            this.chatId = chatId;
        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            // Any exception becomes a null result, which onPostExecute reports as a connection
            // error.
            try {
                return BeldaRixApi.chat(gh.o(activity).b.a, gh.o(activity).b.k, String.valueOf(chatId));
            } catch (Exception exe){
                exe.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            activity.showProgress(false);
            if(isCancelled()){
                return;
            }
            if(response != null){
                // A non-empty server message is passed on for every status before the status
                // checks.
                if(response.message.length() > 0) {
                    hh.t.b(activity, response.message).o();
                }
                // Status 2 calls onLoginResult(true); only status 1 goes on to open the chat.
                if(response.status == 2){
                    activity.onLoginResult(true);
                }
                if(response.status == 1){
                    org.json.b result = response.data.w("chat");
                    if(result != null) {
                        // The webview address wins; the plain url is opened through an ACTION_VIEW
                        // intent only when no webview address is given, and with neither nothing
                        // is opened.
                        String webViewUrl = result.A("webview", null);
                        String externalUrl = result.A("url", null);
                        if(webViewUrl != null){
                            activity.openUrlWithToken(webViewUrl, null);
                        }else if(externalUrl != null){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl));
                            activity.startActivity(intent);
                        }
                        return;
                    }else {
                        Toast.makeText(activity, R.string.errore, Toast.LENGTH_LONG).show();
                    }
                }
            }else {
                AppUtils.SnackbarUtils.showSnackbar(activity.getWindow().getDecorView().getRootView(), activity.getString(R.string.errore_connessione));
            }
        }

        @Override
        protected void onPreExecute() {
            activity.showProgress(true);
        }
    }

    /**
     * Same flow as ChatLoadTask, but asks for a league invite; a missing "testo" on status 1 gives
     * the generic error toast.
     */
    private static class MessageLoadTask extends AsyncTask<String, Void, ApiResponse> {
        private BeldaRixActivity activity;
        private long messageId;

        public MessageLoadTask(BeldaRixActivity activity, long messageId) {
            this.activity = activity;
            this.messageId = messageId;
        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            try {
                return BeldaRixApi.leagueInvite(gh.o(activity).b.a, gh.o(activity).b.k, String.valueOf(messageId));
            } catch (Exception exe){
                exe.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            activity.showProgress(false);
            if(isCancelled()){
                return;
            }
            if(response != null){
                if(response.message.length() > 0) {
                    hh.t.b(activity, response.message).o();
                }
                if(response.status == 2){
                    activity.onLoginResult(true);
                }
                if(response.status == 1){
                    String inviteCode = response.data.A("testo", null);
                    if(inviteCode != null){
                        activity.shareInvite(inviteCode);
                        return;
                    }else {
                        Toast.makeText(activity, R.string.errore, Toast.LENGTH_LONG).show();
                    }
                }
            }else {
                AppUtils.SnackbarUtils.showSnackbar(activity.getWindow().getDecorView().getRootView(), activity.getString(R.string.errore_connessione));
            }
        }

        @Override
        protected void onPreExecute() {
            activity.showProgress(true);
        }
    }

    private static class CrestUploadTask extends AsyncTask<String, Void, ApiResponse> {
        private BeldaRixActivity activity;
        private String crestBase64;
        private long teamId;

        public CrestUploadTask(BeldaRixActivity activity, long teamId, String base64Crest) {
            this.activity = activity;
            this.crestBase64 = base64Crest;
            this.teamId = teamId;
        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            try {
                org.json.b json = new org.json.b();
                json.D("ID_Squadra", teamId);
                // The base64 text is prefixed so the server receives a PNG data URL.
                json.E("stemmaImage", "data:image/png;base64," + crestBase64);

                // keeps a copy of the upload request in the cache directory
                File cacheDir = new File(activity.getCacheDir(), "image");
                // A copy of the request is written to image/image in the cache directory,
                // replacing the previous copy; if this write throws, the upload is not sent and
                // the null result is reported as a connection error.
                cacheDir.mkdirs();
                File file = new File(cacheDir, "image");
                AppUtils.JsonUtils.writeJsonFile(file, json);

                return BeldaRixApi.uploadCrest(gh.o(activity).b.a, gh.o(activity).b.k, json);
            } catch (Exception exe){
                exe.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            activity.showProgress(false);
            if(isCancelled()){
                return;
            }
            if(response != null){
                if(response.message.length() > 0) {
                    hh.t.b(activity, response.message).o();
                }
                if(response.status == 2){
                    activity.onLoginResult(true);
                }
                if(response.status == 1){
                    // Forced reload from the server, without its own progress indicator.
                    refreshTeams(activity, true, false);
                }
            }else {
                AppUtils.SnackbarUtils.showSnackbar(activity.getWindow().getDecorView().getRootView(), activity.getString(R.string.errore_connessione));
            }
        }

        @Override
        protected void onPreExecute() {
            activity.showProgress(true);
        }
    }

    private static class PlayerPurchaseTask extends AsyncTask<String, Void, ApiResponse> {
        BeldaRixHome activity;
        org.json.b purchaseRequest;

        public PlayerPurchaseTask(BeldaRixHome activity, org.json.b purchaseRequest) {
            this.activity = activity;
            this.purchaseRequest = purchaseRequest;
        }

        @Override
        protected ApiResponse doInBackground(String... args) {
            return BeldaRixApi.deleteTeam(gh.o(activity).b.a, gh.o(activity).b.k, this.purchaseRequest);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            activity.showProgress(false);
            if(!this.isCancelled()) {
                if(response != null) {
                    // Status 2 suppresses the server message and restarts login through
                    // relogin(true, true) instead.
                    if(response.message.length() > 0 && response.status != 2) {
                        hh.t.b(this.activity, response.message).o();
                    }

                    // Status 0 and unknown values end without action; 1 forces a server reload of
                    // the teams.
                    switch(response.status) {
                        case 0:
                            return;
                        case 1:
                            org.json.b data = response.data;
                            refreshTeams(this.activity, true, false);
                            return;
                        case 2:
                            this.activity.relogin(true, true);
                            return;
                        default:
                            return;
                    }
                } else {
                    // A null response gets a toast here, whereas the chat, invite and crest tasks
                    // use a snackbar.
                    Toast.makeText(this.activity, R.string.errore_connessione, Toast.LENGTH_LONG).show();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            activity.showProgress(true);
        }
    }

    /**
     * Same handling as PlayerPurchaseTask, but the request goes through deleteManager, and
     * statuses other than 0, 1 and 2 simply fall out of the switch.
     */
    private static class PlayerSaleTask extends AsyncTask<String, Void, ApiResponse> {
        BeldaRixHome activity;
        org.json.b saleRequest;

        public PlayerSaleTask(BeldaRixHome activity, org.json.b saleRequest) {
            this.activity = activity;
            this.saleRequest = saleRequest;
        }

        @Override
        protected ApiResponse doInBackground(String... args) {
            return BeldaRixApi.deleteManager(gh.o(activity).b.a, gh.o(activity).b.k, this.saleRequest);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            activity.showProgress(false);
            if(!this.isCancelled()) {
                if(response != null) {
                    if(response.message.length() > 0 && response.status != 2) {
                        hh.t.b(this.activity, response.message).o();
                    }

                    switch(response.status) {
                        case 0:
                            return;
                        case 1:
                            org.json.b data = response.data;
                            refreshTeams(this.activity, true, false);
                            return;
                        case 2:
                            this.activity.relogin(true, true);
                            return;
                    }
                } else {
                    Toast.makeText(this.activity, R.string.errore_connessione, Toast.LENGTH_LONG).show();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            activity.showProgress(true);
        }
    }

    /**
     * The progress indicator is touched only when showProgress is true, so a background refresh
     * shows nothing unless it fails or the server sends a message.
     */
    private static class RefreshTeamsTask extends AsyncTask<String, Void, ApiResponse> {
        int leagueId;
        String teamName;
        BeldaRixActivity activity;
        boolean showProgress;

        public RefreshTeamsTask(BeldaRixActivity activity, int leagueId, String userId, boolean showProgress) {
            this.leagueId = leagueId;
            // Holds the userId argument, sent as the second parameter of ServerApi.getSquadre.
            this.teamName = userId;
            this.activity = activity;
            this.showProgress = showProgress;
        }

        @Override
        protected ApiResponse doInBackground(String... args) {
            return ServerApi.getSquadre(this.leagueId, this.teamName);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if(showProgress){
                activity.showProgress(false);
            }
            if(!this.isCancelled()) {
                if(response != null) {
                    if(response.message.length() > 0 && response.status != 2) {
                        hh.t.b(this.activity, response.message).o();
                    }

                    switch(response.status) {
                        case 0:
                            return;
                        case 1:
                            org.json.b json = response.data;

                            try {
                                // The list is replaced before the cache write; if this step
                                // throws, the response is not cached.
                                updateTeams(json.w("listaSquadre"));
                                // The whole response object is stored, since refreshTeams later
                                // reads both cacheExpiresAt and listaSquadre from it.
                                AppUtils.JsonUtils.writeCachedJson(activity, "leagues_202021", "squadre" + leagueId, json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return;
                        case 2:
                            this.activity.relogin(true, true);
                            return;
                    }
                } else {
                    Toast.makeText(this.activity, R.string.errore_connessione, Toast.LENGTH_LONG).show();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            if(showProgress) {
                activity.showProgress(true);
            }
        }
    }
}
