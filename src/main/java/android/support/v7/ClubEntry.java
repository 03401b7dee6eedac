/*
 * Maps one club row of a database cursor to an object. The list and flash-news columns are kept as
 * text and parsed only when their getter is called. fromCursor reads the row the cursor is on, and
 * listFromCursor walks the rest of the cursor. The parsing getters throw JSONException on bad text
 * and give null for null or empty text; parseIdList gives an empty list instead. Two entries are
 * equal when their club ids match, whatever else differs.
 */
package android.support.v7;

import android.database.Cursor;

import com.beldarix.beldarix2015.util.AppUtils;

import java.util.Vector;

import org.json.JSONException;
import org.json.a;
import org.json.b;

/**
 * Club card ("scheda club"), read from a schede_club row.
 */
public class ClubEntry {

    public static class Description {
        public String title, text;

        /**
         * A null entry gives null instead of an empty Description.
         */
        public static Description fromJson(b jo) {
            if (jo == null) {
                return null;
            }
            Description ret = new Description();

            ret.title = jo.h("label");
            ret.text = jo.h("html");

            return ret;
        }
    }

    private int clubId;
    public String name;
    public int votoFP;
    public int stars;
    public String formation;
    private String schema, allenatore, punizioni, rivelazione, delusione, acquisti, cessioni;
    private String flashJson, descriptionsJson, lineupJson, rigoristiJson;

    /**
     * Leaves clubId at 0 and every other field unset.
     */
    public ClubEntry() {
    }

    public ClubEntry(int id) {
        this.clubId = id;
    }

    public static ClubEntry fromCursor(Cursor c) {
        ClubEntry ret = new ClubEntry();
        // getColumnIndex gives -1 for a missing column, which makes the following get call fail,
        // so the query must select every column read here; the cursor is not moved.
        ret.clubId = c.getInt(c.getColumnIndex("t_id"));
        ret.name = c.getString(c.getColumnIndex("nome"));
        ret.votoFP = c.getInt(c.getColumnIndex("voto_beldarix"));
        // Stars are derived from the score once, here; changing votoFP later leaves stars as it
        // was.
        ret.stars = AppUtils.scoreToRating(ret.votoFP);
        ret.formation = c.getString(c.getColumnIndex("id_schema"));
        ret.schema = c.getString(c.getColumnIndex("schema"));
        ret.allenatore = c.getString(c.getColumnIndex("allenatore"));
        ret.punizioni = c.getString(c.getColumnIndex("calci_piazzati"));
        ret.rivelazione = c.getString(c.getColumnIndex("rivelazione_club"));
        ret.delusione = c.getString(c.getColumnIndex("delusione_club"));
        ret.acquisti = c.getString(c.getColumnIndex("acquisti"));
        ret.cessioni = c.getString(c.getColumnIndex("cessioni"));
        ret.flashJson = c.getString(c.getColumnIndex("flash_jo"));
        ret.descriptionsJson = c.getString(c.getColumnIndex("aggiornamenti_ja"));
        ret.lineupJson = c.getString(c.getColumnIndex("titolari_ja"));
        ret.rigoristiJson = c.getString(c.getColumnIndex("nidrigoristi_ja"));
        return ret;
    }

    /**
     * Starts after the cursor's current row, so a fresh cursor yields every row; the cursor is
     * left after its last row and is not closed.
     */
    public static Vector<ClubEntry> listFromCursor(Cursor c) {
        Vector<ClubEntry> v = new Vector<ClubEntry>();
        while (c.moveToNext()) {
            v.add(ClubEntry.fromCursor(c));
        }
        return v;
    }

    /**
     * Ids of a JSON array such as "[12,34]"; null or empty text gives an empty list.
     */
    public static Vector<Integer> parseIdList(String json) throws JSONException {
        Vector<Integer> v = new Vector<Integer>();
        if (json != null && json.length() > 0) {
            a ja = new a(json);
            for (int i = 0; i < ja.j(); i++) {
                v.add(ja.d(i));
            }
        }
        return v;
    }

    private static Vector<String> parseStringList(String json) throws JSONException {
        // Unlike parseIdList, null or empty text gives null rather than an empty list, so results
        // of getLineup and getRigoristi need a null check.
        if (json != null && json.length() > 0) {
            Vector<String> v = new Vector<String>();
            a ja = new a(json);
            for (int i = 0; i < ja.j(); i++) {
                v.add(ja.g(i));
            }
            return v;
        }
        return null;
    }

    public int getClubId() {
        return this.clubId;
    }

    public String getSchema() {
        return this.schema;
    }

    public String getAllenatore() {
        return this.allenatore;
    }

    public String getPunizioni() {
        return this.punizioni;
    }

    public String getRivelazione() {
        return this.rivelazione;
    }

    public String getDelusione() {
        return this.delusione;
    }

    public String getAcquisti() {
        return this.acquisti;
    }

    public String getCessioni() {
        return this.cessioni;
    }

    /**
     * Names of the typical lineup, goalkeeper first, then line by line.
     */
    public Vector<String> getLineup() throws JSONException {
        // Each call parses the text again and returns a new list.
        return parseStringList(this.lineupJson);
    }

    /**
     * Penalty takers' player ids, in order, as text.
     */
    public Vector<String> getRigoristi() throws JSONException {
        return parseStringList(this.rigoristiJson);
    }

    public Vector<Description> getDescriptions() throws JSONException {
        if (this.descriptionsJson != null && this.descriptionsJson.length() > 0) {
            Vector<Description> v = new Vector<Description>();
            a ja = new a(this.descriptionsJson);
            for (int i = 0; i < ja.j(); i++) {
                v.add(Description.fromJson(ja.e(i)));
            }
            return v;
        }
        return null;
    }

    public b getFlashNews() throws JSONException {
        if (this.flashJson != null && this.flashJson.length() > 0) {
            return new b(this.flashJson);
        }
        return null;
    }

    /**
     * Equality and hashCode both use only clubId, so entries of the same club count as one in sets
     * and in Vector.contains, and new ClubEntry(id) finds a loaded entry.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClubEntry)) {
            return false;
        }
        return ((ClubEntry) o).clubId == this.clubId;
    }

    @Override
    public int hashCode() {
        return this.clubId;
    }
}
