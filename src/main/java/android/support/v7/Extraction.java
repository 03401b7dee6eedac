/*
 * Holds one player record read from an Android database Cursor, along with nested types built from
 * the classes a and b imported from org.json, which cover match days, per-key scores and icon
 * counts. fromCursor copies each column the cursor actually has into a field and leaves Java
 * defaults for the rest. Several columns are kept as raw text, and getPosMain, getPosSecondary,
 * getUpdates, getVideoUrls and getFlashJson rebuild objects from that text on every call.
 * listFromCursor and listFromIdCursor advance a cursor and build one instance per row. equals
 * compares the player id alone.
 */
package android.support.v7;

import android.database.Cursor;
import android.util.Pair;

import com.beldarix.beldarix2015.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.a;
import org.json.b;

public class Extraction {


    /**
     * Counts and on/off flags that toIconCodes expands into a flat list of integer codes; every
     * field starts at zero, so a fresh instance yields an empty list.
     */
    public static class IconCodes {

        public int flag6,flag7,count8,count9,count1,count2,count3,count4,count5,flag15,flag16,count10;

        /**
         * Returns null for a null argument, so MatchDay.fromJson can pass a missing nested object
         * straight through; otherwise every field is assigned from a lookup on codesJo.
         */
        public static IconCodes fromJson(b codesJo) {
            if (codesJo == null) {
                return null;
            }
            IconCodes icon = new IconCodes();

            icon.flag6 = codesJo.d("");
            icon.flag7 = codesJo.d("");

            icon.count8 = codesJo.d("");
            icon.count9 = codesJo.d("");

            icon.count1 = codesJo.d("");
            icon.count2 = codesJo.d("");

            icon.count3 = codesJo.d("");
            icon.count4 = codesJo.d("");
            icon.count5 = codesJo.d("");
            icon.flag15 = codesJo.d("");
            icon.flag16 = codesJo.d("");
            icon.count10 = codesJo.d("");

            return icon;
        }

        /**
         * Builds the list in a fixed order that is not sorted by code: the 1s, 9s, 3s, 4s, 10s, 5s
         * and 2s, then 15 and 16 if flagged, then the 8s, then 6 and 7 if flagged. Each count
         * repeats its code that many times, and a zero or negative count adds nothing. Example:
         * count1=2, count5=1 and flag7=1 give [1, 1, 5, 7].
         */
        public Vector<Integer> toIconCodes() {
            Vector<Integer> codes = new Vector<Integer>();
            for (int i=0; i<this.count1;i++) {
                codes.add(1);
            }
            for (int i=0; i<this.count9;i++) {
                codes.add(9);
            }
            for (int i=0; i<this.count3;i++) {
                codes.add(3);
            }
            for (int i=0; i<this.count4;i++) {
                codes.add(4);
            }
            for (int i=0; i<this.count10;i++) {
                codes.add(10);
            }
            for (int i=0; i<this.count5;i++) {
                codes.add(5);
            }
            for (int i=0; i<this.count2;i++) {
                codes.add(2);
            }
            // Flags are compared with exactly 1, so a value of 2 or -1 adds nothing.
            if (this.flag15 == 1) {
                codes.add(15);
            }
            if (this.flag16 == 1) {
                codes.add(16);
            }
            for (int i=0; i<this.count8;i++) {
                codes.add(8);
            }
            if (this.flag6 == 1) {
                codes.add(6);
            }
            if (this.flag7 == 1) {
                codes.add(7);
            }
            return codes;
        }
    }


    /**
     * One numeric score; mapFromJson keys instances by integers parsed from strings.
     */
    public static class PlayerScore {

        public double score;

        /**
         * Returns null for a null argument; score is the only field this sets.
         */
        public static PlayerScore fromJson(b scoreJo) {
            if (scoreJo == null) {
                return null;
            }
            PlayerScore ret = new PlayerScore();
            ret.score = scoreJo.c("");
            scoreJo.c("");
            scoreJo.d("isPolitico");

            return ret;
        }

        /**
         * Each element of the iterator from scoresJo.k() is cast to String and parsed with
         * Integer.parseInt, so a non-numeric string throws NumberFormatException and aborts the
         * whole map. Example: "3" and "12" become keys 3 and 12, each mapped to fromJson of
         * scoresJo.f with that string. A null scoresJo throws NullPointerException on the k()
         * call. The result is a HashMap, so its iteration order is not numeric order.
         */
        public static HashMap<Integer, PlayerScore> mapFromJson(b scoresJo) {
            HashMap<Integer, PlayerScore> dayScores = new HashMap<Integer, PlayerScore>();
            for (Iterator i = scoresJo.k(); i.hasNext();) {
                String keyName = (String) i.next();
                dayScores.put(Integer.parseInt(keyName), fromJson(scoresJo.f(keyName)));
            }
            return dayScores;
        }
    }


    /**
     * One match-day entry: its number, the homeOrAway string, club and opponent abbreviations,
     * opponent scores keyed by integer, and bonus icon counts.
     */
    public static class MatchDay {

        public int matchDay;
        public String homeOrAway, clubAbbr, opponentAbbr;
        public HashMap<Integer, PlayerScore> opponentScores;
        public IconCodes bonuses;

        /**
         * Returns null for a null argument. The "ID_Giornale" lookup goes to
         * PlayerScore.mapFromJson, which throws if it receives null; the "bonuses" lookup goes to
         * IconCodes.fromJson, which passes null through.
         */
        public static MatchDay fromJson(b mdJo) {
            if (mdJo == null) {
                return null;
            }
            MatchDay md = new MatchDay();
            mdJo.d("ID_Giornata");
            md.matchDay = mdJo.d("nGiornata");
            md.homeOrAway = mdJo.h("homeOrAway");
            mdJo.d("ID_Club");
            mdJo.d("ID_ClubOpponent");
            mdJo.h("nomeClub");
            md.clubAbbr = mdJo.h("nomeClubAbbr");
            mdJo.h("nomeClubOpponent");
            md.opponentAbbr = mdJo.h("nomeClubAbbrOpponent");

            md.opponentScores = PlayerScore.mapFromJson(mdJo.w("ID_Giornale"));

            md.bonuses = IconCodes.fromJson(mdJo.w("bonuses"));

            return md;
        }

        /**
         * Adds one MatchDay per index from 0 up to matchdaysJa.j(), in index order; any element
         * for which fromJson receives null is stored as a null entry.
         */
        public static ArrayList<MatchDay> listFromJson(a matchdaysJa) {
            ArrayList<MatchDay> m = new ArrayList<MatchDay>();
            for (int i=0; i<matchdaysJa.j(); i++) {
                m.add(fromJson(matchdaysJa.e(i)));
            }
            return m;
        }
    }


    public static int UNSET_VALUE = -1;
    public static int DEFAULT_VALUE = 1;

    static {
        Extraction.class.toString();
    }

    /**
     * Leaves every field at its Java default (id and ints 0, strings and stats null) until
     * fromCursor fills them.
     */
    public Extraction() {
    }

    /**
     * Sets only the id; fromIdCursor uses this for rows where nothing else is read.
     */
    public Extraction(int id) {
        this.playerId = id;
    }

    private int playerId;
    private String name;
    public int vote;

    /**
     * newFlag is compared only with 1 and 2, so any other value, including the default 0, makes
     * both checks false.
     */
    public boolean isNewFlagOne() {
        return this.newFlag == 1;
    }

    public boolean isNewFlagTwo() {
        return this.newFlag == 2;
    }

    /**
     * Raw value of the "new" column.
     */
    public int newFlag;
    public int roleCode;
    /**
     * Bit set from the "segni_par" column, read by the hasFlag methods.
     */
    public int bonusFlags;

    public int getRoleCode() {
        return this.roleCode;
    }

    /**
     * Each hasFlag method tests one bit of bonusFlags, so several can be true at once; for
     * example, bonusFlags = 0x14 (20) makes hasFlag0x10 and hasFlag0x4 true and the rest false.
     */
    public boolean hasFlag0x10() {
        return ((this.bonusFlags & 0x10) != 0);
    }

    public boolean hasFlag0x80() {
        return ((this.bonusFlags & 0x80) != 0);
    }

    public boolean hasFlag0x4() {
        return ((this.bonusFlags & 0x4) != 0);
    }

    public boolean hasFlag0x40() {
        return ((this.bonusFlags & 0x40) != 0);
    }

    public boolean hasFlag0x8() {
        return ((this.bonusFlags & 0x8) != 0);
    }

    public boolean hasFlag0x1() {
        return ((this.bonusFlags & 0x1) != 0);
    }

    public boolean hasFlag0x2() {
        return ((this.bonusFlags & 0x2) != 0);
    }

    private int roleId;

    public int getRoleId() {
        return this.roleId;
    }

    private int clubId;


    public int getClubId() {
        return this.clubId;
    }

    public String image;
    public String clubName;
    private String countryIso2;
    private String birthday;
    private String height;

    public String getImage() {
        return this.image;
    }

    public String getClubName() {
        return this.clubName;
    }

    public String getBirthday() {
        return this.birthday;
    }

    /**
     * Passes only the id, preference and role code to ret.C under the keys "id_calc", "preferenza"
     * and "ruolo_custom"; no other field goes into the result.
     */
    public b toJson() {
        b ret = new b();
        ret.C("id_calc", this.getId());
        ret.C("preferenza", this.getPreference());
        ret.C("ruolo_custom", this.getRoleCode());

        return ret;
    }

    /**
     * Returns -1 when no birthday was loaded, for example when the cursor lacked the "birthday"
     * column; otherwise the age comes from AppUtils.DateUtils.getAgeFromDate on the stored string.
     */
    public int getAge() {
        if (this.birthday == null) {
            return -1;
        }
        return AppUtils.DateUtils.getAgeFromDate(this.birthday);
    }

    public int preference;

    public int getPreference() {
        return this.preference;
    }

    public int price;

    private String quote, starting, runoffs, pros, cons, notes, auctionAdvice;



    public int getVote() {
        return this.vote;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Reads the row at the cursor's current position and never moves the cursor, so the caller
     * must position it first, as listFromCursor does with moveToNext.
     */
    public static Extraction fromCursor(Cursor c) {
        Extraction ret = new Extraction();
        ret.playerId = c.getInt(c.getColumnIndex(""));

        // getColumnIndex returns -1 for a column the query did not select; checking it before each
        // read lets one method serve queries with different column sets, and a missing column
        // leaves its field at the default.
        if (c.getColumnIndex("nome") != -1) ret.name = c.getString(c.getColumnIndex("nome"));
        if (c.getColumnIndex("voto_beldarix") != -1) ret.vote = c.getInt(c.getColumnIndex("voto_beldarix"));
        AppUtils.scoreToRating(ret.vote);
        if (c.getColumnIndex("new") != -1) ret.newFlag = c.getInt(c.getColumnIndex("new"));

        if (c.getColumnIndex("c_ruolo") != -1) ret.roleCode = c.getInt(c.getColumnIndex("c_ruolo"));

        if (c.getColumnIndex("segni_par") != -1) ret.bonusFlags = c.getInt(c.getColumnIndex("segni_par"));
        if (c.getColumnIndex("id_ruolo") != -1) ret.roleId = c.getInt(c.getColumnIndex("id_ruolo"));
        if (c.getColumnIndex("img") != -1) ret.image = c.getString(c.getColumnIndex("img"));
        if (c.getColumnIndex("id_club") != -1) ret.clubId = c.getInt(c.getColumnIndex("id_club"));
        if (c.getColumnIndex("nome_club") != -1) ret.clubName = c.getString(c.getColumnIndex("nome_club"));
        if (c.getColumnIndex("country_iso2") != -1) ret.countryIso2 = c.getString(c.getColumnIndex("country_iso2"));
        if (c.getColumnIndex("birthday") != -1) ret.birthday = c.getString(c.getColumnIndex("birthday"));
        if (c.getColumnIndex("altezza") != -1) ret.height = c.getString(c.getColumnIndex("altezza"));
        if (c.getColumnIndex("pref") != -1) ret.preference = c.getInt(c.getColumnIndex("pref"));
        if (c.getColumnIndex("quotazione") != -1) ret.price = c.getInt(c.getColumnIndex("quotazione"));
        if (c.getColumnIndex("visibility") != -1) c.getInt(c.getColumnIndex("visibility"));

        // These columns are stored as raw text; getFlashJson, getPosMain, getPosSecondary and
        // getUpdates build objects from them on demand.
        if (c.getColumnIndex("flash_jo") != -1) ret.flashJson = c.getString(c.getColumnIndex("flash_jo"));

        if (c.getColumnIndex("pos_main_jo") != -1) ret.posMainJson = c.getString(c.getColumnIndex("pos_main_jo"));
        if (c.getColumnIndex("pos_secondary_ja") != -1) ret.posSecondaryJson = c.getString(c.getColumnIndex("pos_secondary_ja"));
        if (c.getColumnIndex("aggiornamenti_ja") != -1) ret.updatesJson = c.getString(c.getColumnIndex("aggiornamenti_ja"));

        if (c.getColumnIndex("citazione") != -1) ret.quote = c.getString(c.getColumnIndex("citazione"));
        if (c.getColumnIndex("titolarita") != -1) ret.starting = c.getString(c.getColumnIndex("titolarita"));
        if (c.getColumnIndex("ballottaggi") != -1) ret.runoffs = c.getString(c.getColumnIndex("ballottaggi"));
        if (c.getColumnIndex("pros") != -1) ret.pros = c.getString(c.getColumnIndex("pros"));
        if (c.getColumnIndex("cons") != -1) ret.cons = c.getString(c.getColumnIndex("cons"));
        if (c.getColumnIndex("note") != -1) ret.notes = c.getString(c.getColumnIndex("note"));
        if (c.getColumnIndex("video_yt") != -1) ret.videoYt = c.getString(c.getColumnIndex("video_yt"));
        if (c.getColumnIndex("consiglio_asta") != -1) ret.auctionAdvice = c.getString(c.getColumnIndex("consiglio_asta"));

        //stat
        if (c.getColumnIndex("stats_type") != -1) {
            c.getInt(c.getColumnIndex("stats_type"));
            // Stats are attached only when both the "stats_type" and "anno" columns exist. The
            // same row then goes to PlayerStatsRow.fromCursor, giving a PlayerStats with that
            // single row; otherwise stats stays null.
            if (c.getColumnIndex("anno") != -1) {
                PlayerStats s = new PlayerStats();
                s.put(PlayerStatsRow.fromCursor(c));
                ret.stats = s;
            }
        }

        return ret;
    }

    /**
     * Reads only the id column, for queries that select ids alone.
     */
    public static Extraction fromIdCursor(Cursor c) {
        Extraction ret = new Extraction(
                c.getInt(c.getColumnIndex(""))
        );
        return ret;
    }

    /**
     * moveToNext runs before each read, so collection starts after the cursor's current position.
     * A fresh cursor at position -1 yields every row, while a cursor already advanced skips
     * earlier rows. The cursor is left past the last row and is not closed here.
     */
    public static Vector<Extraction> listFromCursor(Cursor c) {
        Vector<Extraction> v = new Vector<Extraction>();
        Extraction e;
        while (c.moveToNext()) {
            e = Extraction.fromCursor(c);

            v.add(e);
        }
        return v;
    }

    /**
     * Same loop as listFromCursor, but builds id-only instances through fromIdCursor.
     */
    public static Vector<Extraction> listFromIdCursor(Cursor c) {
        Vector<Extraction> v = new Vector<Extraction>();
        Extraction e;
        while (c.moveToNext()) {
            e = Extraction.fromIdCursor(c);

            v.add(e);
        }
        return v;
    }

    /**
     * Returns null when no text was loaded or it is empty. Otherwise it returns a new Vector with
     * one Pair per element of the array built from posSecondaryJson, in index order. Nothing is
     * cached, and a JSONException propagates to the caller.
     */
    public Vector<Pair<Integer, Integer>> getPosSecondary() throws JSONException {
        if (this.posSecondaryJson != null && this.posSecondaryJson.length() > 0) {
            Vector<Pair<Integer, Integer>> v = new Vector<Pair<Integer, Integer>>();
            b j;
            a ja = new a(this.posSecondaryJson);
            for (int i=0; i<ja.j(); i++) {
                j = ja.e(i);
                v.add(new Pair<Integer, Integer>(
                        j.d(""),
                        j.d("")
                ));
            }
            return v;
        }
        return null;
    }

    /**
     * Two strings taken from the "label" and "html" entries of one updates element.
     */
    public static class Label {
        public String label, html;

        /**
         * Returns null for a null element, so the Vector from getUpdates can hold null entries.
         */
        public static Label fromJson(b jo) {
            if (jo == null) {
                return null;
            }
            Label ret = new Label();

            ret.label = jo.h("label");
            ret.html = jo.h("html");

            return ret;
        }
    }

    private String updatesJson;

    /**
     * Follows the same null-or-empty rule as getPosSecondary; each array element becomes one Label
     * through Label.fromJson, in index order.
     */
    public Vector<Label> getUpdates() throws JSONException {
        if (this.updatesJson != null && this.updatesJson.length() > 0) {
            Vector<Label> v = new Vector<Label>();
            a ja = new a(this.updatesJson);
            for (int i=0; i<ja.j(); i++) {
                v.add(Label.fromJson(ja.e(i)));
            }
            return v;
        }
        return null;
    }

    public String getPros() {
        return this.pros;
    }

    public String getCountryIso2() {
        return this.countryIso2;
    }

    public String getCons() {
        return this.cons;
    }

    /**
     * Returns null for missing or empty text; otherwise it builds a new object from posMainJson on
     * each call and forms one Pair from it.
     */
    public Pair<Integer, Integer> getPosMain() throws JSONException {
        if (this.posMainJson != null && this.posMainJson.length() > 0) {
            b jo = new b(this.posMainJson);
            return new Pair<Integer, Integer>(
                    jo.d(""),
                    jo.d("")
            );
        }
        return null;
    }

    /**
     * Scans groupedIds from index 1, never 0, and returns the first row index whose array contains
     * this player's id. With no match, or a null or empty array, it falls back to roleCode.
     * Example: with {{5}, {7, 9}, {5}}, id 5 returns 2 because row 0 is skipped, id 9 returns 1,
     * and id 4 returns roleCode. A null row throws NullPointerException in Arrays.asList.
     */
    public int getGroupIndex(Integer[][] groupedIds) {
        if (groupedIds != null && groupedIds.length > 0) {
            for (int i=1; i<groupedIds.length; i++) {
                if (Arrays.asList(groupedIds[i]).indexOf(this.playerId) != -1) {
                    return i;
                }
            }
        }
        return this.roleCode;
    }

    public String getRunoffs() {
        return this.runoffs;
    }

    public String getQuote() {
        return this.quote;
    }

    public String getStarting() {
        return this.starting;
    }

    public String getNotes() {
        return this.notes;
    }

    /**
     * Null unless fromCursor found both the "stats_type" and "anno" columns.
     */
    public PlayerStats stats;
    private String videoYt;
    private String posMainJson;
    private String posSecondaryJson;
    private String flashJson;

    /**
     * Returns null for missing or empty text; otherwise it builds a new b from the stored string
     * on each call, so changes to the returned object never reach flashJson.
     */
    public b getFlashJson() throws JSONException {
        if (this.flashJson != null && this.flashJson.length() > 0) {
            return new b(this.flashJson);
        }
        return null;
    }

    public String getAuctionAdvice() {
        return this.auctionAdvice;
    }

    public int getId() {
        return this.playerId;
    }

    /**
     * Instances are equal when their player ids match, whatever their other fields; anything that
     * is not an Extraction, including null, is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Extraction)) {
            return false;
        }
        return ((Extraction) o).playerId == this.playerId;
    }

    /**
     * Returns null for missing or empty "video_yt" text; otherwise it adds one String per array
     * element through ja.g(i), in index order.
     */
    public Vector<String> getVideoUrls() throws JSONException {
        if (this.videoYt != null && this.videoYt.length() > 0) {
            Vector<String> v = new Vector<String>();
            a ja = new a(this.videoYt);
            for (int i=0; i<ja.j(); i++) {
                v.add(ja.g(i));
            }
            return v;
        }
        return null;
    }

    public int getPrice() {
        return this.price;
    }

    public String getHeight() {
        return this.height;
    }
}
