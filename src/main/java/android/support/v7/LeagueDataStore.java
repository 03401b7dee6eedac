/*
 * Holds shared league state in a lazily created singleton and tells registered observers when it
 * changes. The static loaders build a FilterState from saved preferences, override paging, search
 * and ordering, and let FantaDbManager fill one of the public vectors in place. loadClubRoster,
 * selectRound and selectDay then notify observers with 0, while loadPlayers fills selectedList
 * without notifying anyone. Database errors are printed and shown to the user as a long toast.
 */
package android.support.v7;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

import java.util.Observable;
import java.util.Vector;

public class LeagueDataStore extends Observable {
	private static final String TAG = LeagueDataStore.class.toString();
	private static LeagueDataStore instance = null;

	public Vector<Extraction> squadList = new Vector<Extraction>();
	public Vector<ClubEntry> clubList = new Vector<ClubEntry>();
	public FilterState query = new FilterState(0);
	public int currentRound;
	public int currentDay;
	public Vector<Extraction> selectedList = new Vector<Extraction>();
	
	public static void loadPlayers(Activity activity, Integer[] ids) {
        try {
            // populate query
            FilterState query = new FilterState(0);
            query.loadPrefs(activity);
            // The preferences are loaded first, so these calls override the stored offset, limit,
            // search text and ordering.
            query.setOffset(0);
            query.setLimit(0);
            query.setSearchQuery("");
            query.setOrdering(Extraction.UNSET_VALUE);

            // The shared list is cleared first, so players from an earlier call do not stay in it.
            LeagueDataStore.getInstance().selectedList.clear();
            FantaDbManager.getInstance(activity).loadPlayersByIds(ids, query, LeagueDataStore.getInstance().selectedList);
        } catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.errore_database, Toast.LENGTH_LONG).show();
        }
    }

	public static void loadClubRoster(Activity activity, int clubId) {
        Log.v(TAG, "GetSchedeRosaClub " + clubId);

        try {
            // populate query
            FilterState query = new FilterState(0);
            query.loadPrefs(activity);
            query.setOffset(0);
            query.setLimit(0);
            // Unlike loadPlayers, filtering and state are also reset before the club id is set.
            query.resetFiltering();
            query.resetState();
            query.setClubId(clubId);
            query.setSearchQuery("");
            query.setOrdering(Extraction.UNSET_VALUE);

            LeagueDataStore.getInstance().squadList.clear();
            FantaDbManager.getInstance(activity).loadPlayers(query, LeagueDataStore.getInstance().squadList);
            LeagueDataStore.getInstance().notifyObservers(0);
        } catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.errore_database, Toast.LENGTH_LONG).show();
        }
    }

    public static void selectRound(BeldaRixHome activity, int round) {
        try {
            // markPlayerRead reports whether anything changed; only then is currentRound
            // recomputed from countNewPlayers and observers told with 0.
            boolean notify = FantaDbManager.getInstance(activity).markPlayerRead(round);
            if(notify) {
                LeagueDataStore.getInstance().currentRound = FantaDbManager.getInstance(activity).countNewPlayers();
                LeagueDataStore.getInstance().notifyObservers(0);
            }
        } catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.errore_database, Toast.LENGTH_LONG).show();
        }
    }

    public static void selectDay(BeldaRixHome activity, int day) {
        try {
            // Same pattern as selectRound, but for teams: currentDay is refreshed from
            // countNewTeams only when markTeamRead returns true.
            boolean notify = FantaDbManager.getInstance(activity).markTeamRead(day);
            if(notify) {
                LeagueDataStore.getInstance().currentDay = FantaDbManager.getInstance(activity).countNewTeams();
                LeagueDataStore.getInstance().notifyObservers(0);
            }
        } catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.errore_database, Toast.LENGTH_LONG).show();
        }
    }
	
	public static LeagueDataStore getInstance() {
		// Created on the first call and returned unchanged on every later call.
		if(instance == null)
			instance = new LeagueDataStore();
		
		return instance;
	}

	@Override
    public void notifyObservers(Object arg) {
		// java.util.Observable delivers nothing unless setChanged was called, so this override
		// marks the store changed before every notification.
		setChanged();
        super.notifyObservers(arg);
    }
}
