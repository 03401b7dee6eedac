/*
 * Holds a process-wide editing state for on-device leagues: one league and a teams Vector that
 * observers display. Every change goes through FantaDbManager first. Then teams is refilled from
 * the database and observers are notified, so the list always mirrors the stored rows. refresh and
 * deleteLeague fill teams with the user's own teams across leagues. saveLeague, saveTeam and
 * removeTeam fill it with the edited league's teams. saveTeam needs league to have been set by
 * saveLeague first.
 */
package android.support.v7;

import android.app.Activity;
import android.widget.Toast;

import com.beldarix.nations.R;

import java.util.Observable;
import java.util.Vector;

/**
 * The user's on-device leagues being edited: the league and its teams. teams holds the user's own
 * teams of all on-device leagues (refresh), or, while a league's settings are open, every team of
 * that league. Observers are notified when they are reloaded.
 */
public class DialogHelper extends Observable {

    /**
     * Created on the first getInstance call and then shared, along with its teams list and
     * observers, for the life of the process.
     */
    private static DialogHelper instance;

    public League league;
    public Vector<Team> teams = new Vector<>();

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /** Reloads the user's own teams of the on-device leagues. */
    public static void refresh(Activity activity) {
        getInstance().teams.clear();
        getInstance().teams.addAll(FantaDbManager.getInstance(activity).getTeamsFiltered(true));
        // Observable notifies nobody unless setChanged was called first.
        getInstance().setChanged();
        getInstance().notifyObservers();
    }

    /**
     * Saves the league being edited (a new one, with id 0, gets its id here). A new league is
     * given its teamSlots teams, "Squadra 1", "Squadra 2" ..., the first one being the user's.
     * Returns false when the database refused the league.
     */
    public static boolean saveLeague(Activity activity, League league) {
        FantaDbManager db = FantaDbManager.getInstance(activity);
        // Decided before saving, because a successful save gives the league a nonzero id.
        boolean isNew = league.getLeagueId() == 0;

        long leagueId = db.saveLeague(league);
        if (leagueId == -1) {
            return false;
        }
        league.leagueId = leagueId;

        if (isNew) {
            // For example, teamSlots 3 saves three teams from i = 0 to 2, and only the i == 0 team
            // is marked as the user's in the database.
            for (int i = 0; i < league.teamSlots; i++) {
                Team team = new Team();
                team.teamName = activity.getString(R.string.squadra_n, i + 1);
                team.league = league;
                long teamId = db.saveTeamAndSetMine(team, league, i == 0);
                // If the first team's save fails, the next team that saves still takes userTeamId
                // while it is 0.
                if (teamId != -1 && (league.userTeamId == 0 || i == 0)) {
                    league.userTeamId = teamId;
                }
            }
        }

        // Becomes the edited league, so reloadTeams reads its teams.
        getInstance().league = league;
        reloadTeams(activity);
        return true;
    }

    /**
     * Saves a team of the league being edited: a new team (id 0) is added, else the team with its
     * id (the one at position in teams) is replaced; teams is then reloaded from the database. As
     * in the database, the team becomes the user's when isMyTeam is set or the league has no team
     * of the user's yet. A new league must be saved first.
     */
    public static void saveTeam(Activity activity, Team team, boolean isMyTeam, int position) {
        League league = getInstance().league;
        // Saving a team needs the league's id, so a league that is still new (id 0) only gets a
        // message.
        if (league.getLeagueId() == 0) {
            Toast.makeText(activity, R.string.offline_salva_prima_lega, Toast.LENGTH_LONG).show();
            return;
        }
        long teamId = FantaDbManager.getInstance(activity).saveTeamAndSetMine(team, league, isMyTeam);
        if (teamId == -1) {
            return;
        }
        if (league.userTeamId == 0 || isMyTeam) {
            league.userTeamId = teamId;
        }
        reloadTeams(activity);
    }

    /** Deletes the team at position, with its players, from the league being edited. */
    public static void removeTeam(Activity activity, int position) {
        // position indexes the current teams list, so it must come from the list as last reloaded.
        Team team = getInstance().teams.get(position);
        if (FantaDbManager.getInstance(activity).deleteTeam(team)) {
            reloadTeams(activity);
        }
    }

    /**
     * Deletes the league with its teams and players; the user's own teams are then reloaded.
     * Returns false when nothing was deleted.
     */
    public static boolean deleteLeague(Activity activity, League league) {
        boolean deleted = FantaDbManager.getInstance(activity).deleteLeague(league);
        if (deleted) {
            // After a delete, teams goes back to holding the user's own teams of all on-device
            // leagues.
            refresh(activity);
        }
        return deleted;
    }

    /** Reloads the teams of the league being edited and notifies the observers. */
    private static void reloadTeams(Activity activity) {
        getInstance().teams.clear();
        getInstance().teams.addAll(FantaDbManager.getInstance(activity).getTeamsForLeague(getInstance().league.getLeagueId()));
        getInstance().setChanged();
        getInstance().notifyObservers();
    }
}
