/*
 * Runs one database sync off the UI thread. The constructor gets FantaDbManager on the UI thread.
 * doInBackground reads the saved timestamps and calls ApiRequests.syncAll; on status 1 it writes
 * each part through FantaDbManager, whose progress listener publishes the steps. onProgressUpdate
 * draws the steps in a dialog, and onPostExecute closes the dialog and either reports the error or
 * refreshes LeagueDataStore and notifies its observers.
 */
package android.support.v7;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.beldarix.nations.R;

/**
 * The online update of the player database (gaf_aggiorna_tutto): it sends the app_prefs
 * timestamps FantaDbManager keeps (-1 after an empty start: everything), writes what the reply
 * brings (player cards, club cards, stats of this year and of past years, quotations, votes) and
 * keeps the reply's timestamps for the next run. A timestamp is kept only when its part was
 * written, so a part that failed is asked for again. The progress dialog shows each step and its
 * percent as FantaDbManager reports them; it opens only when there is something to write.
 * Reply data: calciatori {id: card}, club {id: card}, statisticheAnnoCur and statisticheAnniPassati
 * {id: {year: stats}}, quotazioni and vf {id: "value"}, and the five timestamps under the names
 * the request sends.
 */
public class GafUpdateTask extends AsyncTask<Void, ProgressUpdate, ApiResponse> {
    private static final String TAG = GafUpdateTask.class.toString();

    private final Activity activity;
    private final FantaDbManager db;
    private ProgressDialog progressDialog;

    public GafUpdateTask(Activity activity) {
        this.activity = activity;
        // On the UI thread: a first start builds the database here (with its own dialog).
        this.db = FantaDbManager.getInstance(activity);
    }

    @Override
    protected ApiResponse doInBackground(Void... params) {
        SharedPreferences prefs = activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        long tsSchede = prefs.getLong("tsGafSchede", -1);
        long tsStatsCur = prefs.getLong("tsStatisticheAnnoCur", -1);
        long tsStatsPast = prefs.getLong("tsStatisticheAnniPassati", -1);
        long tsQuot = prefs.getLong("tsQuotazioni", -1);
        long tsVf = prefs.getLong("tsVf", -1);

        ApiResponse response = ApiRequests.syncAll(tsSchede, tsStatsCur, tsStatsPast, tsQuot, tsVf);
        // A null reply, a refused reply or a cancelled task writes nothing and keeps every
        // timestamp; onPostExecute reports the first two, while a cancelled AsyncTask gets
        // onCancelled instead.
        if (response == null || response.status != 1 || isCancelled())
            return response;

        org.json.b data = response.data;
        // Called on the background thread while FantaDbManager writes; publishProgress hands each
        // step to onProgressUpdate on the UI thread.
        ProgressUpdate.ProgressListener listener = new ProgressUpdate.ProgressListener() {
            @Override
            public void onUpdate(ProgressUpdate progress) {
                publishProgress(progress);
            }
        };
        // A full download (no timestamp yet) marks nothing as new or updated.
        boolean full = tsSchede <= 0;
        SharedPreferences.Editor edit = prefs.edit();

        org.json.b players = data.w("calciatori");
        org.json.b clubs = data.w("club");
        // player and club cards share one timestamp: both must be written
        boolean playersOk = players == null || db.updatePlayers(players, listener, tsSchede, full) != -1;
        boolean clubsOk = clubs == null || db.updateTeams(clubs, listener, tsSchede, full) != -1;
        // A part absent from the reply counts as written, so the shared timestamp still moves on.
        if (playersOk && clubsOk)
            edit.putLong("tsGafSchede", data.y("tsGafSchede", tsSchede));
        // Each write returns -1 on failure, and only then is the part's old timestamp kept for the
        // next run.
        if (db.updateStats(data.w("statisticheAnnoCur"), R.string.aggiornamento_statistiche, listener) != -1)
            edit.putLong("tsStatisticheAnnoCur", data.y("tsStatisticheAnnoCur", tsStatsCur));
        if (db.updateStats(data.w("statisticheAnniPassati"), R.string.aggiornamento_statistiche_anni_passati, listener) != -1)
            edit.putLong("tsStatisticheAnniPassati", data.y("tsStatisticheAnniPassati", tsStatsPast));
        if (db.updateQuotations(data.w("quotazioni"), listener) != -1)
            edit.putLong("tsQuotazioni", data.y("tsQuotazioni", tsQuot));
        if (db.updateVotes(data.w("vf"), listener) != -1)
            edit.putLong("tsVf", data.y("tsVf", tsVf));
        // All timestamps are saved together after every part was tried; apply writes them
        // asynchronously.
        edit.apply();

        return response;
    }

    @Override
    protected void onProgressUpdate(ProgressUpdate... progress) {
        // No dialog is shown over a finishing activity.
        if (activity.isFinishing())
            return;
        // Created on the first step and not cancelable, so it cannot be closed while writes go on;
        // each publish carries one step, read from progress[0].
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("");
            progressDialog.show();
        }
        progressDialog.setMessage(activity.getString(progress[0].message));
        progressDialog.setProgress(progress[0].percent);
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        // The dialog exists only if a step was published.
        if (progressDialog != null)
            progressDialog.dismiss();

        if (response == null) {
            Toast.makeText(activity, R.string.errore_connessione, Toast.LENGTH_LONG).show();
            return;
        }
        // A refused update is logged, and its message is shown only when it is not empty.
        if (response.status != 1) {
            Log.v(TAG, "update refused: " + response.message);
            if (response.message.length() > 0)
                Toast.makeText(activity, response.message, Toast.LENGTH_LONG).show();
            return;
        }

        // the club list and the counts of new cards follow the database
        LeagueDataStore store = LeagueDataStore.getInstance();
        // Both new-card counts are stored before the store notifies its observers with 0, so they
        // read the refreshed values.
        store.clubList = db.getAllTeams();
        store.currentRound = db.countNewPlayers();
        store.currentDay = db.countNewTeams();
        store.notifyObservers(0);
        // the guide redraws its clubs on the session's 0
        gh.o(activity).notifyObservers(0);
    }
}
