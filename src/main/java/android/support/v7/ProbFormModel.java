/*
 * Shared observable store for probable lineups: a lazily created singleton whose items and summary
 * are passed to ProbForm.parse. loadProbForm applies any cached JSON at once and then starts a
 * background fetch. On a status 1 reply the data is applied the same way and written back to the
 * cache. Whether a cache was found only decides if a failed fetch shows the connection-error
 * toast.
 */
package android.support.v7;

import android.os.AsyncTask;
import android.widget.Toast;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;

import java.util.Observable;
import java.util.Vector;

import org.json.JSONException;

public class ProbFormModel extends Observable {

    public Vector<ProbForm> items = new Vector<ProbForm>();
    public ProbForm.Summary summary = new ProbForm.Summary();

    private static ProbFormModel instance;

    /**
     * Holds the latest loader; each loadProbForm call replaces it and starts a new one.
     */
    private static ProbFormLoader loadTask;

    private static class ProbFormLoader extends AsyncTask<String, Void, ApiResponse> {

        BeldaRixHome activity;
        boolean showProgress;

        public ProbFormLoader(BeldaRixHome activity, boolean showProgress) {
            this.showProgress = showProgress;
            this.activity = activity;
        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            return ApiRequests.fetchProbableLineups();
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                activity.showProgress(true);
            }
            else {
                activity.showProgress(true);
            }
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if (showProgress) {
                activity.showProgress(false);
            }
            else {
                activity.showProgress(false);
            }

            if (isCancelled()) {
                return;
            }

            if (response != null) {

                if (response.status == 1) {
                    try {
                        org.json.b data = response.data;
                        // Parsing runs before the cache write, so data that throws while parsing
                        // is never cached.
                        ProbFormModel.applyJson(data);
                        AppUtils.JsonUtils.writeCachedJson(activity, "probform", "probform", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (response.message.length() > 0) {
                    Toast.makeText(activity, response.message, Toast.LENGTH_LONG).show();
                }
            }
            else if (showProgress){
                Toast.makeText(activity, R.string.errore_connessione, Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void loadProbForm(BeldaRixHome activity) {
        boolean showProgress = true;

        org.json.b cachedJson = AppUtils.JsonUtils.readCachedJson(activity, "probform", "probform");
        if (cachedJson != null) {
            showProgress = false;
            try {
                applyJson(cachedJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        loadTask = new ProbFormLoader(activity, showProgress);
        // The cached copy is applied synchronously before the fetch, so observers are notified at
        // once and again if the fetch succeeds.
        loadTask.execute();
    }

    public static ProbFormModel getInstance() {
        if ( instance == null )  {
            instance = new ProbFormModel();
        }
        return instance;
    }

    private static void applyJson(org.json.b data) throws JSONException {
        ProbForm.parse(data, getInstance().items, getInstance().summary);
        getInstance().notifyObservers();
    }

    @Override
    public void notifyObservers() {
        // Observable notifies only when its changed flag is set, so without this call observers
        // would never be reached.
        setChanged();
        super.notifyObservers();
    }
}
