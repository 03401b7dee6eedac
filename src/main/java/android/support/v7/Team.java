/*
 * Models one team of a league and converts it between a database Cursor, ContentValues, form
 * fields and b objects. The team's own role counters, goalkeepers through attackers, are compared
 * with the counts its league requires to compute the spending budget, the penalty, the shortfall
 * per role and whether the roster matches. The league may be a League2 or a League, and each
 * calculation reads the matching fields. With a null league, computeBudget, getPenalty and
 * getRoleDifference return 0 and isUnchangedRoster returns false. Role ids 1 to 4 mean the same
 * roles in addPlayer and getRoleDifference.
 */
package android.support.v7;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;

import org.json.b;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class Team implements Serializable {
    public String teamName;
    public long fantasyId;
    public LeagueRef league;
    /**
     * Added on top of credits. getTotalCredits, computeBudget and the static toJson all use the
     * sum of the two.
     */
    public int extraCredits;
    public String crestUrl;
    public String kitUrl;
    public String shirtUrl;
    public Manager president;
    public ArrayList<Manager> managers;
    public String stadiumUrl;
    public String stadiumName;
    public int credits;

    /**
     * Players the team currently holds in each role. addPlayer raises them, and the league's
     * required counts are compared against them.
     */
    public int goalkeepers;
    public int defenders;
    public int midfielders;
    public int attackers;

    public Team() {

    }

    public Team(long fantasyId) {
        this.fantasyId = fantasyId;
    }

    /**
     * The crediti key receives credits plus extraCredits, and myTeam receives 1 or 0. calciatori
     * receives a nested b with one entry per player, keyed by the player's id as a string and
     * holding the player's price. With an empty players vector, the loop adds nothing to the
     * nested b.
     */
    public static b toJson(Team team, Vector<Player> players) {
        b team_json = new b();
        team_json.E("alias", team.teamName);
        team_json.C("crediti", team.credits + team.extraCredits);
        team_json.C("myTeam", team.isMyTeam() ? 1 : 0);

        b players_json = new b();
        for (Player p : players) {
            players_json.C(String.valueOf(p.getId()), p.price);
        }
        team_json.E("calciatori", players_json);

        return team_json;
    }

    /**
     * Reads only the row the cursor is on; the caller must position it first. credits, the image
     * urls and the managers are not read and keep their defaults. league is built by
     * League.fromCursor from the same row.
     */
    public static Team fromCursor(Cursor cursor) {
        Team t = new Team();

        t.fantasyId = cursor.getLong(cursor.getColumnIndex("ft_id"));
        t.teamName = cursor.getString(cursor.getColumnIndex("nome_squadra"));
        t.extraCredits = cursor.getInt(cursor.getColumnIndex("crediti_aggiuntivi"));

        t.goalkeepers = cursor.getInt(cursor.getColumnIndex("portieri"));
        t.defenders = cursor.getInt(cursor.getColumnIndex("difensori"));
        t.midfielders = cursor.getInt(cursor.getColumnIndex("centrocampisti"));
        t.attackers = cursor.getInt(cursor.getColumnIndex("attaccanti"));

        t.league = League.fromCursor(cursor);

        return t;
    }

    public static Vector<Team> listFromCursor(Cursor cursor) {
        Vector<Team> teams = new Vector<>();
        // Reads from the row after the current position to the end. A fresh cursor sits before the
        // first row, so every row is read. A cursor that was already moved skips the earlier rows.
        while (cursor.moveToNext()) {
            teams.add(Team.fromCursor(cursor));
        }
        return teams;
    }

    /**
     * Fills in id, image urls, stadium, credits and league from the b. Unlike fromCursor, it
     * leaves extraCredits and all four role counters at 0.
     */
    public static Team fromJson(b mTeamJson) {
        Team t = new Team();

        t.fantasyId = mTeamJson.y("ID_Squadra", -1L);
        // When the check on alias is true, the name becomes an empty string instead of the value
        // read.
        t.teamName = (mTeamJson.j("alias")) ? "" : mTeamJson.h("alias");
        t.crestUrl = mTeamJson.A("stemmaExt", null);
        t.kitUrl = mTeamJson.A("uniformeExt", null);
        t.shirtUrl = mTeamJson.A("uniformeShirtExt", null);
        mTeamJson.A("uniformeShirtShortsExt", null);
        t.stadiumUrl = mTeamJson.A("stadiumExt", null);
        t.stadiumName = mTeamJson.A("stadiumName", null);

        t.credits = mTeamJson.t("crediti");

        t.league = LeagueRef2.fromJson(mTeamJson.w("lega"));

        // Load the users if they are present
        if (mTeamJson.A("utenti", null) != null) {
            t.president = Manager.fromJson(mTeamJson.f("utenti").w("presidente"));
            t.managers = Manager.listFromJson(mTeamJson.f("utenti").v("gestori"));
        }

        return t;
    }

    /**
     * Reads only the two keys that the instance toJson writes (nome and creditiAgg). fantasyId
     * stays 0 and league stays null, so isMyTeam on the result is true.
     */
    public static Team fromSummaryJson(b json) {
        Team t = new Team();

        t.teamName = json.h("nome");
        t.extraCredits = json.d("creditiAgg");

        return t;
    }

    /**
     * league must be non-null here. A fantasyId of 0 leaves ft_id out of the values entirely
     * instead of writing 0.
     */
    public static ContentValues toContentValues(Team t) {
        ContentValues cv = new ContentValues();

        if (t.getFantasyId() != 0) cv.put("ft_id", t.getFantasyId());
        cv.put("nome_squadra", t.teamName);
        cv.put("fanta_lega", t.league.getLeagueId());
        cv.put("crediti_aggiuntivi", t.extraCredits);
        cv.put("portieri", t.goalkeepers);
        cv.put("difensori", t.defenders);
        cv.put("centrocampisti", t.midfielders);
        cv.put("attaccanti", t.attackers);

        return cv;
    }

    /**
     * Example: the credits field holds 30, defaultCredits is 25 and teamCredits is 5, so
     * extraCredits becomes 30 - 25 + 5 = 10. Text that is not a number falls back to
     * defaultCredits, which leaves extraCredits equal to teamCredits.
     */
    public static void readFormValues(Team t, final View rootView, int defaultCredits, int teamCredits) {
        int offerte;
        try {
            EditText vOff_field = (EditText) rootView.findViewById(R.id.additional_credits);
            offerte = Integer.parseInt(AppUtils.getTextOrHint(vOff_field));
        } catch (NumberFormatException e) {
            offerte = defaultCredits;
        }

        EditText nome_field = (EditText) rootView.findViewById(R.id.get_team_name);
        t.teamName = AppUtils.getTextOrHint(nome_field);

        t.extraCredits = offerte - defaultCredits + teamCredits;
    }

    /**
     * View ids are resolved by name from id, so id 2 reads additional_credits_2 and team_name_2.
     * Unlike readFormValues, no teamCredits are added, so input that is not a number gives
     * extraCredits 0.
     */
    public static void readFormValuesWithId(Team t, final View rootView, int defaultCredits, int id, Activity host) {
        int offerte;
        try {
            int vOff_field_id = AppUtils.getResourceId(host,"id", "additional_credits_" + id);
            EditText vOff_field = (EditText) rootView.findViewById(vOff_field_id);
            offerte = Integer.parseInt(AppUtils.getTextOrHint(vOff_field));
        } catch (NumberFormatException e) {
            offerte = defaultCredits;
        }

        int nome_field_id = AppUtils.getResourceId(host, "id", "team_name_" + id);
        EditText nome_field = (EditText) rootView.findViewById(nome_field_id);
        t.teamName = AppUtils.getTextOrHint(nome_field);

        t.extraCredits = offerte - defaultCredits;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Team)) {
            return false;
        }

        Team t = (Team) o;

        // Only fantasyId is compared. Two teams from fromSummaryJson both have id 0 and therefore
        // compare equal.
        return this.fantasyId == t.fantasyId;
    }

    public int getTotalCredits() {
        return credits + extraCredits;
    }

    public long getFantasyId() {
        return fantasyId;
    }

    /**
     * Returns the credits available for the next purchase, never below 0. numberPlayers counts
     * players about to be added, and sale_value counts credits coming back from sales. When roles
     * are limited and the roster is not full, minCredits is held back for each still-empty slot,
     * and then one minCredits is added back. Example: credits 200, extraCredits 10, league needs
     * 25, team holds 20, numberPlayers 1, minCredits 1, sale_value 0 gives 210 - (25 - 21) * 1 + 1
     * = 207.
     */
    public int computeBudget(int numberPlayers, int sale_value) {
        int minCredits = 0;
        int playerNumber = 0;
        boolean isUnlimited = false;

        if (this.league != null) {
            if (this.league instanceof League2) {
                League2 league = (League2)this.league;
                minCredits = league.minCredits;
                playerNumber = league.goalkeepers + league.defenders + league.midfielders + league.attackers;
                // Only here does a League2 with rolesMode "<=" also count as unlimited. getPenalty
                // and the other checks use isUnlimited alone.
                isUnlimited = league.isUnlimited() || league.rolesMode.equals("<=");
            } else if (this.league instanceof League) {
                League league = (League)this.league;
                minCredits = league.minCredits;
                playerNumber = league.goalkeeperCount + league.defenderCount + league.midfielderCount + league.attackerCount;
                isUnlimited = league.hasUnlimitedRoles();
            }
        } else {
            return 0;
        }

        int extraCredits = this.extraCredits;
        int credits = this.credits;

        int defaultBudget = credits + extraCredits;

        int currentPlayerNumber = this.goalkeepers + this.defenders + this.midfielders + this.attackers + numberPlayers;

        int budget = 0;

        // With unlimited roles or a roster that would be exactly full, nothing is held back.
        if (isUnlimited || playerNumber == currentPlayerNumber) {
            budget = defaultBudget + sale_value;
        } else {
            budget = defaultBudget + sale_value - (playerNumber - currentPlayerNumber) * minCredits + minCredits;
        }

        return (budget < 0) ? 0 : budget;
    }

    /**
     * Credits reserved for empty slots, computed as (required - held) * minCredits. For example,
     * 25 required, 22 held and minCredits 1 gives 3. Unlimited roles or a null league give 0.
     * Unlike computeBudget, pending players and sales are ignored, and a roster larger than
     * required gives a negative result.
     */
    public int getPenalty() {
        int minCredits = 0;
        int playerNumber = 0;
        boolean isUnlimited = false;

        if (this.league != null) {
            if (this.league instanceof League2) {
                League2 league = (League2)this.league;
                minCredits = league.minCredits;
                playerNumber = league.goalkeepers + league.defenders + league.midfielders + league.attackers;
                isUnlimited = league.isUnlimited();
            } else if (this.league instanceof League) {
                League league = (League)this.league;
                minCredits = league.minCredits;
                playerNumber = league.goalkeeperCount + league.defenderCount + league.midfielderCount + league.attackerCount;
                isUnlimited = league.hasUnlimitedRoles();
            }
        } else {
            return 0;
        }

        int currentPlayerNumber = this.goalkeepers + this.defenders + this.midfielders + this.attackers;

        return (isUnlimited) ? 0 : (playerNumber - currentPlayerNumber) * minCredits;
    }

    /**
     * Players still missing in one role: 1 goalkeepers, 2 defenders, 3 midfielders, 4 attackers.
     * For example, a league needing 3 goalkeepers with 1 held returns 2. Unlimited roles always
     * return 1. An unknown role_id or a null league returns 0.
     */
    public int getRoleDifference(int role_id) {

        if (this.league != null) {
            if (this.league instanceof League2 && ((League2)this.league).isUnlimited()) {
                return 1;
            } else if (this.league instanceof League && ((League)this.league).hasUnlimitedRoles()) {
                return 1;
            }

            if (role_id == 1) {
                return (this.league instanceof League2) ? ((League2)this.league).goalkeepers - this.goalkeepers :
                        ((League)this.league).goalkeeperCount - this.goalkeepers;
            } else if (role_id == 2) {
                return (this.league instanceof League2) ? ((League2)this.league).defenders - this.defenders :
                        ((League)this.league).defenderCount - this.defenders;
            } else if (role_id == 3) {
                return (this.league instanceof League2) ? ((League2)this.league).midfielders - this.midfielders :
                        ((League)this.league).midfielderCount - this.midfielders;
            } else if (role_id == 4) {
                return (this.league instanceof League2) ? ((League2)this.league).attackers - this.attackers :
                        ((League)this.league).attackerCount - this.attackers;
            }
        } else {
            return 0;
        }

        return 0;
    }

    public boolean isLeagueSet() {
        // True only when a league exists and its isLocal check passes.
        return this.league != null && this.league.isLocal();
    }

    public boolean isMyTeam() {
        // Without a local league, every team counts as the user's own. Otherwise, only the team
        // whose id equals the league's userTeamId does.
        return !this.isLeagueSet() || this.getFantasyId() == this.league.userTeamId;
    }

    /**
     * True only when roles are limited and each of the four counters equals the league's required
     * count for that role. Always false with no league.
     */
    public boolean isUnchangedRoster() {
        int goalkeeper = 0;
        int defender = 0;
        int midfielder = 0;
        int attacker = 0;
        boolean isUnlimited = false;

        if (this.league != null) {
            if (this.league instanceof League2) {
                League2 league = (League2)this.league;
                goalkeeper = league.goalkeepers;
                defender = league.defenders;
                midfielder = league.midfielders;
                attacker = league.attackers;
                isUnlimited = league.isUnlimited();
            } else if (this.league instanceof League) {
                League league = (League)this.league;
                goalkeeper = league.goalkeeperCount;
                defender = league.defenderCount;
                midfielder = league.midfielderCount;
                attacker = league.attackerCount;
                isUnlimited = league.hasUnlimitedRoles();
            }
        } else {
            return false;
        }

        return !isUnlimited && goalkeeper == this.goalkeepers && defender == this.defenders &&
                midfielder == this.midfielders && attacker == this.attackers;
    }

    /**
     * Writes the name and extraCredits under the keys fromSummaryJson reads back, plus myTeam as 1
     * or 0.
     */
    public b toJson() {
        b team = new b();
        team.E("nome", this.teamName);
        team.C("myTeam", this.isMyTeam() ? 1 :0);
        team.C("creditiAgg", this.extraCredits);
        return team;
    }

    /**
     * Role ids outside 1 to 4 change nothing.
     */
    public void addPlayer(int roleId) {
        if (roleId == 1) {
            goalkeepers += 1;
        } else if (roleId == 2) {
            defenders += 1;
        } else if (roleId == 3) {
            midfielders += 1;
        } else if (roleId == 4) {
            attackers += 1;
        }
    }

    @Override
    public String toString() {
        // May return null for a team built without a name.
        return this.teamName;
    }
}
