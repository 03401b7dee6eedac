/*
 * Keeps the dashboard's selection in a lazily created singleton Observable. select and setPromo
 * change its fields and always notify, with the event number telling which one changed. The saved
 * team id lives in the dash_prefs preferences: loadSaved reads it, save writes it, and select
 * falls back to it when called with null.
 */
package android.support.v7;

import android.content.Context;

import java.util.Observable;
import java.util.Vector;

/**
 * The team the user is working with, shared by the dashboards and the dialogs, and the promo
 * shown on the dashboard. Observers get an Integer: 1 when the selected team changed, 0 when the
 * promo changed.
 */
public class SelectedTeam extends Observable {

    private static final String PREFS = "dash_prefs";
    private static final String SELECTED_TEAM = "selectedTeam";

    private static SelectedTeam instance;

    /** The selected team; null when the user has no team. */
    public Team team;
    /** Id of the team the user last picked, as saved on the device (0 when none). */
    public long savedTeamId;
    /** The promo card of the dashboard; null hides it. */
    public Promo promo;

    /**
     * Created on first use; every static method of the class goes through this instance.
     */
    public static SelectedTeam getInstance() {
        if (instance == null) {
            instance = new SelectedTeam();
        }
        return instance;
    }

    /**
     * Reads the id of the team the user last picked.
     */
    public static void loadSaved(Context context) {
        // A missing preference gives 0.
        getInstance().savedTeamId = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(SELECTED_TEAM, 0);
    }

    /**
     * Remembers the team the user picked, also for the next start of the app.
     */
    public static void save(Context context, long teamId) {
        // The field is set at once, while apply writes the preference asynchronously.
        getInstance().savedTeamId = teamId;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(SELECTED_TEAM, teamId).apply();
    }

    /**
     * Makes the team the selected one. Null means the user has nothing to pick from: the team
     * last picked is taken if it is still there, else the first of the user's online and
     * on-device teams, else none.
     */
    public static void select(Team team) {
        if (team == null) {
            // Online teams come first and on-device teams after them, so the fallback prefers the
            // first online team.
            Vector<Team> teams = new Vector<>(TeamsRepository.getInstance().teams);
            teams.addAll(DialogHelper.getInstance().teams);
            // indexOf compares each team with equals against a Team built from the saved id. When
            // none matches, the first team of the combined list is taken; with no teams, the
            // selection stays null.
            int index = teams.indexOf(new Team(getInstance().savedTeamId));
            if (index != -1) {
                team = teams.get(index);
            } else if (!teams.isEmpty()) {
                team = teams.get(0);
            }
        }
        getInstance().team = team;
        // setChanged is required, because Observable.notifyObservers does nothing without it.
        // Observers are notified even when the same team is selected again.
        getInstance().setChanged();
        getInstance().notifyObservers(Integer.valueOf(1));
    }

    /**
     * Puts the server's promo ({text, url, isNew}) on the dashboard; null takes it off.
     */
    public static void setPromo(org.json.b json) {
        Promo promo = null;
        if (json != null) {
            promo = new Promo();
            promo.text = json.z("text");
            promo.url = json.z("url");
            promo.isNew = json.p("isNew");
        }
        getInstance().promo = promo;
        getInstance().setChanged();
        // Event 0 lets observers tell a promo change from a team change, which is event 1.
        getInstance().notifyObservers(Integer.valueOf(0));
    }

    /**
     * A promo or notice announced on the dashboard.
     */
    public static class Promo {
        /** The text of the card. */
        public String text;
        /** What the card opens (BeldaRixHome.openNotice). */
        public String url;
        /** Whether the card is marked as new. */
        public boolean isNew;
    }
}
