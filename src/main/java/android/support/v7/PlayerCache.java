/*
 * Keeps one process-wide cache of live player statuses and a calendar map for a match, and
 * notifies observers after each refresh. startPolling runs a tick every 60 seconds on a Handler.
 * Each tick applies the last cached response and then starts a LiveStatusTask unless one is
 * already running. The task fetches in the background with the stored change timestamp, then
 * applies and re-caches the result. cancelUpdates stops both the timer and a running task.
 */
package android.support.v7;

import android.os.AsyncTask;
import android.os.Handler;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class PlayerCache extends Observable{
	
	/**
	 * Non-null only while polling is active; startPolling checks it so that it never schedules a
	 * second timer.
	 */
	private static Timer pollTimer;
	
	public HashMap<Integer, PlayerStatus> players = new HashMap<Integer, PlayerStatus>();
	public HashMap<Integer, PlayerData.PlayerEntry> calendar = new HashMap<Integer, PlayerData.PlayerEntry>();
	/**
	 * Shared by startLiveUpdate and the poll runnable; neither starts a new fetch while this one
	 * is RUNNING.
	 */
	static LiveStatusTask liveTask;

	public static void cancelUpdates() {
		if (liveTask != null){
			if (liveTask.getStatus() == AsyncTask.Status.RUNNING){
				liveTask.cancel(true);
			}
		}
		if (pollTimer != null){
			pollTimer.cancel();
			pollTimer = null;
		}
	}
	
	static class LiveStatusPollTask extends TimerTask{
		
		final Handler handler;
		final BeldaRixHome home;
		final int matchId;
		
		LiveStatusPollTask(Handler h, BeldaRixHome h2, int mId) {
			handler = h;
			home = h2;
			matchId = mId;
		}
		@Override
		public void run() {
		
			// TimerTask.run executes on the timer's own thread, so the work is posted to the
			// Handler's thread instead.
			handler.post(new LiveStatusPollRunnable(this));
		}
		
	}
	static class LiveStatusPollRunnable implements Runnable {

		final LiveStatusPollTask task;
		LiveStatusPollRunnable(LiveStatusPollTask t) {
			task = t;
		}
		@Override
		public void run() {
			if (liveTask == null ||
					liveTask.getStatus() != AsyncTask.Status.RUNNING) {
				org.json.b data = AppUtils.JsonUtils.readCachedJson(task.home, "live", "mainstatus_" + task.matchId);
				// The cached response is applied first so observers see the last known state at
				// once. Its timestamp is passed to the fetch, and stays 0 if there is no cache or
				// reading it fails.
				long tsLast = 0;
				if (data != null){
					try {
						tsLast = data.x("tsLastChange");
						applyLiveJson(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				liveTask = new LiveStatusTask(task.home, task.matchId, tsLast);
				liveTask.execute();
			}
			
		}
		
	}

	static class LiveStatusTask extends AsyncTask<String, Void, ApiResponse> {

		private long lastTimestamp;
		private int matchId;
		BeldaRixHome home;
		
		public LiveStatusTask(BeldaRixHome h, int mId, long lTimestamp){
			home = h;
			matchId = mId;
			lastTimestamp = lTimestamp;
		}
		
		
		@Override
		protected ApiResponse doInBackground(String... params) {
			
			return ApiRequests.fetchMainStatus(matchId, lastTimestamp);
			
		}
		
		
		@Override
		protected void onPostExecute(ApiResponse response) {

			home.showProgress(false);
			// The progress indicator is hidden even when the task was cancelled, but a cancelled
			// result is neither applied nor cached.
			if (isCancelled()) {
				return;
			}
			
			// Only a response with status 1 and data changes the cache. Anything else leaves the
			// cache and observers untouched.
			if (response != null && response.status == 1) {
				org.json.b data = response.data;
		
				if (data != null) {
		
					try {
						applyLiveJson(data);
						AppUtils.JsonUtils.writeCachedJson(home, "live", "mainstatus_" + matchId, data);
					} catch (JSONException e) {
		
						e.printStackTrace();
					}
		
				}
		
			}
		
		}

		@Override
		protected void onPreExecute() {
			home.showProgress(true);
		}
	}


	private static PlayerCache instance;
	public static PlayerCache getInstance(){
		if (instance == null){
			instance = new PlayerCache();
		}
		return instance;
	}
	
	
	static void applyLiveJson(org.json.b data)throws JSONException {
		org.json.b players = data.f("calciatori");
		org.json.b pp;
		// Each key is a player id as a decimal string. Entries that parse to null are skipped, and
		// existing players are overwritten but never removed.
		for (Iterator iterator = players.k(); iterator.hasNext();) {
			String key = (String) iterator.next();
			pp = players.f(key);
			PlayerStatus p = PlayerStatus.parse(pp);
			if (p != null){
				getInstance().players.put(Integer.parseInt(key), p);
			}	
		}
		
		PlayerData calendar = PlayerData.fromJson(data.f("calendario")); 
		// Unlike players, the calendar map is replaced whole on every apply.
		getInstance().calendar = calendar.getEntries();
		getInstance().notifyObservers();
	}
	
	
	/**
	 * Must be called on a thread with a Looper because of new Handler(). Further calls are
	 * ignored, even for another matchId, until cancelUpdates is called.
	 */
	public static void startPolling(BeldaRixHome fantaPazzhome, int matchId) {
		if (pollTimer == null){
			pollTimer = new Timer();
			Handler h = new Handler();
			TimerTask task = new LiveStatusPollTask(h, fantaPazzhome, matchId);
			// refresh the live status once a minute
			pollTimer.schedule(task, 0, 60000);
		}
		
		
	}
	
	@Override
	public void notifyObservers() {
		// Observable only notifies after setChanged, so every call here reaches the observers.
		setChanged();
		super.notifyObservers();
	}


	public static void startLiveUpdate(BeldaRixHome fantaPazzhome, int matchId) {
		
		if (liveTask == null || (liveTask.getStatus() != AsyncTask.Status.RUNNING)) {
			org.json.b data = AppUtils.JsonUtils.readCachedJson(fantaPazzhome, "live", "mainstatus_" + matchId);
			long tsLast = 0;
			if (data != null){
				try {
					tsLast = data.x("tsLastChange");
					applyLiveJson(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			liveTask = new LiveStatusTask(fantaPazzhome, matchId, tsLast);
			liveTask.execute();
		}
	}
	
}
