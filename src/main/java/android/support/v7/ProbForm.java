/*
 * parse fills a Vector and a Summary owned by the caller. It makes one ProbForm for each entry of
 * "partite", takes the home side from "casa" and the away side from "trasferta", and reads each
 * side's starters and bench with readEntries. If a side is missing, its id stays 0, its names and
 * scheme stay null and its lists stay empty.
 */
package android.support.v7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * The probable lineups of one Serie A match (probabili_formazioni2.php "partite"): both clubs
 * with their scheme, starters and bench.
 */
public class ProbForm implements Serializable {

    public int matchId;
    public int homeId;
    public int awayId;
    public String homeTeam;
    public String awayTeam;
    public String homeScheme;
    public String awayScheme;
    public ArrayList<Entry> homeStarters = new ArrayList<Entry>();
    public ArrayList<Entry> homeBench = new ArrayList<Entry>();
    public ArrayList<Entry> awayStarters = new ArrayList<Entry>();
    public ArrayList<Entry> awayBench = new ArrayList<Entry>();

    /**
     * What the whole feed is about: the round the lineups are for (0 when not known).
     */
    public static class Summary implements Serializable {
        /**
         * Overwritten on every parse.
         */
        public int day;
    }

    /**
     * One player of a probable lineup; his live status is looked up in PlayerCache by id.
     */
    public static class Entry implements Serializable {
        public int id;
        public int role;
        public String name;

        static Entry fromJson(org.json.b json) {
            Entry entry = new Entry();
            entry.id = json.t("id");
            entry.role = json.t("ruolo");
            entry.name = json.A("nome", "");
            return entry;
        }
    }

    /**
     * Replaces items with the feed's matches, in feed order, and updates the summary in place,
     * so holders of either keep seeing the current data.
     */
    public static void parse(org.json.b data, Vector<ProbForm> items, Summary summary) {
        // The day is set before the list, so a feed without "partite" still updates it.
        summary.day = data.t("nGiornata");

        // Cleared first, so a reply without "partite" empties the list instead of keeping the old
        // matches.
        items.clear();
        org.json.a matches = data.v("partite");
        if (matches == null)
            return;
        for (int i = 0; i < matches.j(); i++) {
            org.json.b match = matches.e(i);
            ProbForm form = new ProbForm();
            form.matchId = match.t("ID_Partita");

            org.json.b home = match.w("casa");
            if (home != null) {
                form.homeId = home.t("ID_Club");
                form.homeTeam = home.A("nome_club", "");
                form.homeScheme = home.A("modulo", "");
                // Appending is fine because every ProbForm starts with new, empty lists.
                readEntries(home.v("titolari"), form.homeStarters);
                readEntries(home.v("panchina"), form.homeBench);
            }

            org.json.b away = match.w("trasferta");
            if (away != null) {
                form.awayId = away.t("ID_Club");
                form.awayTeam = away.A("nome_club", "");
                form.awayScheme = away.A("modulo", "");
                readEntries(away.v("titolari"), form.awayStarters);
                readEntries(away.v("panchina"), form.awayBench);
            }

            items.add(form);
        }
    }

    /**
     * A null array adds nothing; players are appended in array order.
     */
    private static void readEntries(org.json.a array, ArrayList<Entry> entries) {
        if (array == null)
            return;
        for (int i = 0; i < array.j(); i++)
            entries.add(Entry.fromJson(array.e(i)));
    }
}
