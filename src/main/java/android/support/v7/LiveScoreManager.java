/*
 * Keeps one shared snapshot of live match data: a calendar, lineups keyed by club id, event lists
 * keyed by match id, and a last-change timestamp. It tells observers whenever that snapshot is
 * replaced. loadLiveData first applies the cached "live" document and then starts a background
 * fetch that is given the cached timestamp. startRefresh repeats the same steps every 60 seconds,
 * and cancelRefresh stops both the timer and any running fetch. A fetch with status 1 is applied
 * and then written back to the cache, so the next cached read starts from the newest data.
 */
package android.support.v7;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.a;
import org.json.b;

public class LiveScoreManager extends Observable {

    private static LiveScoreManager instance;
    private static Timer refreshTimer;
    private static LiveScoreLoadTask loadTask;

    public PlayerData calendar = new PlayerData();
    /**
     * Keys come from Integer.parseInt on the club keys of the "clubs" section, and the map is
     * rebuilt on every apply.
     */
    public HashMap<Integer, Lineup> lineups = new HashMap<Integer, Lineup>();
    /**
     * Keyed by the parsed keys of "eventiPartite"; each value is the list that MatchEvent.fromJson
     * builds for one entry.
     */
    public HashMap<Integer, ArrayList<MatchEvent>> matchEvents = new HashMap<Integer, ArrayList<MatchEvent>>();
    public long lastChange;


    public static void cancelRefresh() {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // Nulling the field is what lets startRefresh build a new timer, since it only schedules
        // when refreshTimer is null and a cancelled Timer cannot be reused.
        refreshTimer = null;
    }


    public static void loadLiveData(final BeldaRixHome home) {
        long lastChangeValue = 0;
        // Cached data is applied before the network call so observers get something to show at
        // once; if nothing is cached, the timestamp sent stays 0.
        b liveData = AppUtils.JsonUtils.readCachedJson(home, "live", "live");
        if (liveData != null) {
            try {
                lastChangeValue = liveData.x("tsUltimoAggiornamento");
                applyLiveData(home, liveData);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final long lastChange = lastChangeValue;

        // Started with manual false, so a failed request here shows no connection-error toast.
        loadTask = new LiveScoreLoadTask(home, false, lastChange);
        loadTask.execute();
    }

    
    public static LiveScoreManager getInstance() {
        // Created on the first call; every later call returns the same object, whose fields the
        // static methods overwrite.
        if (instance == null) {
            instance = new LiveScoreManager();
        }
        return instance;
    }


    private static void applyLiveData(final BeldaRixHome home, b liveData) throws JSONException {
        getInstance().calendar = PlayerData.fromJson(liveData.f("calendario"));

        b clubs = liveData.f("clubs");
        Iterator keys = clubs.k();
        // Cleared before refilling so that clubs missing from the new data do not keep an old
        // lineup; keys must be decimal integers or parseInt throws.
        getInstance().lineups.clear();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            b club = clubs.w(key);
            if (club != null) {
                Lineup lineup = Lineup.fromJson(club.w("formazione"));
                // Clubs whose lookup or lineup is null are skipped rather than stored as null.
                if (lineup != null) getInstance().lineups.put(Integer.parseInt(key), lineup);
            }
        }

        b eventi = liveData.f("eventiPartite");
        keys = eventi.k();
        // Cleared for the same reason as the lineups, so matches dropped from the feed lose their
        // events.
        getInstance().matchEvents.clear();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            a evts = eventi.v(key);
            if (evts != null) getInstance().matchEvents.put(Integer.parseInt(key), MatchEvent.fromJson(evts));
        }

        getInstance().lastChange = liveData.g("tsUltimoAggiornamento");

        // Runs only after every section has been parsed, so a JSONException part way through
        // leaves observers un-notified.
        getInstance().notifyObservers();
    }


    public static void startRefresh(final BeldaRixHome home) {
        if (refreshTimer == null) {
            // Handler() binds to the looper of the calling thread, so the timer thread only posts
            // and all loading runs on that thread.
            final Handler handler = new Handler();
            refreshTimer = new Timer();
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A tick is skipped while a fetch is still running, so at most one
                            // request is in flight.
                            if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {

                                long lastChangeValue = 0;
                                b liveData = AppUtils.JsonUtils.readCachedJson(home, "live", "live");
                                if (liveData != null) {
                                    try {
                                        lastChangeValue = liveData.x("tsUltimoAggiornamento");
                                        applyLiveData(home, liveData);
                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // manual is true only when there was no cached document, so the
                                // user sees a connection error only when there is nothing to fall
                                // back on.
                                loadTask = new LiveScoreLoadTask(home, liveData == null, lastChangeValue);
                                loadTask.execute();
                            }
                        }
                    });
                }
            };
            // First run comes after 60 000 ms, then every 60 000 ms.
            refreshTimer.schedule(task, 60000, 60000);
        }
    }


    private static class LiveScoreLoadTask extends AsyncTask<String, Void, ApiResponse> {

        BeldaRixHome activity;
        long lastTs;
        /**
         * When true, a null response shows the connection-error toast.
         */
        boolean manual;

        public LiveScoreLoadTask(BeldaRixHome home, boolean showProgress, long lastScoreTs) {
            manual = showProgress;
            activity = home;
            lastTs = lastScoreTs;
        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            // Runs off the main thread; the timestamp lets the request be tied to the last data
            // seen.
            return ApiRequests.fetchLive(lastTs);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if (manual) {
                activity.showProgress(false);
            }
            else {
                activity.showProgress(false);
            }

            if(isCancelled()) {
                return;
            }

            if (response != null) {
                if (response.status == 1) {
                    b responseData = response.data;
                    try {
                        // The cache is written only after the apply succeeds, so data that fails
                        // to parse never replaces a good cached copy.
                        applyLiveData(activity, responseData);
                        AppUtils.JsonUtils.writeCachedJson(activity, "live", "live", responseData);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A non-empty message is shown whatever the status, so a server notice shows even
                // when no data is applied.
                if (response.message.length() > 0) {
                    Toast.makeText(activity, response.message, Toast.LENGTH_LONG).show();
                }
            }
            else if (manual) {
                Toast.makeText(activity, R.string.errore_connessione, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            if (manual) {
                activity.showProgress(true);
            }
            else {
                activity.showProgress(true);
            }
        }
    }

    @Override
    public void notifyObservers() {
        // Observable.notifyObservers does nothing unless the changed flag is set, and it clears
        // the flag after notifying; observers get a null argument.
        setChanged();
        super.notifyObservers();
    }
}
