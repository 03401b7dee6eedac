/*
 * Holds one league's settings, such as name, credit limits, per-role squad sizes and team slots,
 * and converts them between cursor rows, a form view, ContentValues and org.json.b objects. Each
 * static factory creates a fresh League and fills only the fields its source supplies, so the
 * other fields keep their defaults. A role count of -1 marks an unlimited role: fromView sets it
 * and hasUnlimitedRoles detects it.
 */
package android.support.v7;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.widget.SwitchCompat;

import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;

import java.io.Serializable;
import java.util.Vector;

/**
 * leagueId, name, userTeamId and getLeagueId come from LeagueRef. getAuctionType and isLocal
 * override methods there.
 */
public class League extends LeagueRef implements Serializable{

    /**
     * In rows these are stored as min_crediti and crediti. In JSON credits travels as
     * crediti_iniziali.
     */
    public int minCredits, credits;
    /**
     * Only fromView sets this, and no conversion here reads or writes it, so leagues built from a
     * cursor or from JSON carry 0.
     */
    public int teamSlots;

    /**
     * Squad size for each role. -1 means unlimited.
     */
    public int goalkeeperCount, defenderCount, midfielderCount, attackerCount;
    /**
     * Reads the row the cursor already points at without moving it. The column names must match
     * those toContentValues writes.
     */
    public static League fromCursor(Cursor cursor) {
        League l = new League();

        l.leagueId = cursor.getInt(cursor.getColumnIndex("fl_id"));
        l.name = cursor.getString(cursor.getColumnIndex("nome"));
        l.minCredits = cursor.getInt(cursor.getColumnIndex("min_crediti"));
        l.credits = cursor.getInt(cursor.getColumnIndex("crediti"));
        l.goalkeeperCount = cursor.getInt(cursor.getColumnIndex("n_portieri"));
        l.defenderCount = cursor.getInt(cursor.getColumnIndex("n_difensori"));
        l.midfielderCount = cursor.getInt(cursor.getColumnIndex("n_centrocampisti"));
        l.attackerCount = cursor.getInt(cursor.getColumnIndex("n_attacanti"));
        l.userTeamId = cursor.getLong(cursor.getColumnIndex("mia_squadra"));

        return l;
    }

    /**
     * Iteration starts after the cursor's current position, so rows at or before it are skipped.
     * An empty cursor gives an empty Vector, and the cursor is left open.
     */
    public static Vector<League> listFromCursor(Cursor cursor) {
        Vector<League> leagues = new Vector<>();

        while (cursor.moveToNext()) {
            leagues.add(fromCursor(cursor));
        }

        return leagues;
    }

    /**
     * leagueId, userTeamId and teamSlots are not set here and stay at their defaults. The keys
     * match those toJson writes.
     */
    public static League fromJson(org.json.b o) {
        League t = new League();

        t.name = o.h("nome_lega");
        t.credits = o.d("crediti_iniziali");
        t.minCredits = o.d("min_crediti");
        t.goalkeeperCount = o.d("num_p");
        t.defenderCount = o.d("num_d");
        t.midfielderCount = o.d("num_c");
        t.attackerCount = o.d("num_a");

        return t;
    }

    /**
     * Reads the creation form held in v. parseInt throws NumberFormatException if a credit field's
     * text or hint is not a whole number.
     */
    public static League fromView(View v) {
        League l = new League();

        l.name = AppUtils.getTextOrHint((EditText) v.findViewById(R.id.get_league_name));

        l.minCredits = Integer.parseInt(AppUtils.getTextOrHint((EditText) v.findViewById(R.id.get_league_mincredits)));
        l.credits = Integer.parseInt(AppUtils.getTextOrHint((EditText) v.findViewById(R.id.get_league_credits)));

        // When the switch is checked, all four role counts become -1 whatever the pickers show.
        SwitchCompat tickBox = v.findViewById(R.id.are_unlimited_row_tick);

        NumberPicker np_gk, np_d, np_m, np_a, np_n_teams;
        np_gk = v.findViewById(R.id.get_league_n_p);
        l.goalkeeperCount = tickBox.isChecked() ? -1 : np_gk.getValue();

        np_d = v.findViewById(R.id.get_league_n_d);
        l.defenderCount = tickBox.isChecked() ? -1 : np_d.getValue();

        np_m = v.findViewById(R.id.get_league_n_c);
        l.midfielderCount = tickBox.isChecked() ? -1 : np_m.getValue();
        np_a = v.findViewById(R.id.get_league_n_a);
        l.attackerCount = tickBox.isChecked() ? -1 : np_a.getValue();

        // picker value 0 means a single team, any other value counts pairs of teams
        np_n_teams = v.findViewById(R.id.get_league_nteams);
        // For example, picker value 3 gives 6 slots and value 0 gives 1.
        l.teamSlots = np_n_teams.getValue() == 0 ? 1 : np_n_teams.getValue() * 2;

        return l;
    }

    public static ContentValues toContentValues(League league) {
        ContentValues content = new ContentValues();
        // An id of 0 counts as unset, so fl_id is left out of the values rather than stored as 0.
        if (league.getLeagueId() != 0) {
            content.put("fl_id", league.getLeagueId());
        }

        content.put("nome", league.name);
        content.put("crediti", league.credits);
        content.put("min_crediti", league.minCredits);
        content.put("n_portieri", league.goalkeeperCount);
        content.put("n_difensori", league.defenderCount);
        content.put("n_centrocampisti", league.midfielderCount);
        content.put("n_attacanti", league.attackerCount);
        content.put("mia_squadra", league.userTeamId);

        return content;
    }

    /**
     * Writes the same seven keys fromJson reads. Neither id nor teamSlots is included.
     */
    public org.json.b toJson() {
        org.json.b json = new org.json.b();
        json.E("nome_lega", name);
        json.C("crediti_iniziali", credits);
        json.C("min_crediti", minCredits);
        json.C("num_p", goalkeeperCount);
        json.C("num_d", defenderCount);
        json.C("num_c", midfielderCount);
        json.C("num_a", attackerCount);

        return json;
    }

    /**
     * Constant 1 for every League.
     */
    @Override
    public int getAuctionType() {
        return 1;
    }

    @Override
    public  boolean isLocal() { return true; }

    /**
     * True if any single role is -1, although fromView always sets all four together.
     */
    public boolean hasUnlimitedRoles() {
        return goalkeeperCount == -1 || defenderCount == -1 || midfielderCount == -1 || attackerCount == -1;
    }

    public String toString() {
        return super.toString() + " " + credits + " " + minCredits + " " + goalkeeperCount + " " + defenderCount + " " + midfielderCount + " " + attackerCount + " " + userTeamId;
    }

}
