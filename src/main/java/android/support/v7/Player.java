/*
 * Represents a footballer and maps it between cursor rows, org.json.b objects, ContentValues and
 * an outgoing JSON payload. Rows and JSON fill different sets of fields: invalidated and
 * statusMessage come only from JSON, while leagueId and teamId come only from rows. Two players
 * are equal when their ids match.
 */
package android.support.v7;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Vector;

public class Player {
    public int id;
    public int role;
    public int price;
    /**
     * Credits paid for the player, stored as crediti_spesi and sent as prezzo. price holds the
     * separate quotazione value.
     */
    public int creditsSpent;
    public long leagueId;
    public long teamId;

    public String clubName;
    public int clubId;

    public String name;
    public String imageUrl;

    public String statusMessage;

    /**
     * Only fromJson sets this, so it stays false for players read from a cursor.
     */
    public boolean invalidated;

    public Player () {}
    public Player(int id) {
        this.id = id;
    }

    /**
     * Reads the row the cursor already points at without moving it.
     */
    public static Player fromCursor(Cursor cursor) {
        Player p = new Player();

        p.id = cursor.getInt(cursor.getColumnIndex("fg_id"));
        p.name = cursor.getString(cursor.getColumnIndex("nome"));
        p.imageUrl = cursor.getString(cursor.getColumnIndex("img"));
        p.clubName = cursor.getString(cursor.getColumnIndex("nome_club"));
        p.clubId = cursor.getInt(cursor.getColumnIndex("id_club"));
        p.role = cursor.getInt(cursor.getColumnIndex("ruolo"));
        p.creditsSpent = cursor.getInt(cursor.getColumnIndex("crediti_spesi"));
        p.price = cursor.getInt(cursor.getColumnIndex("quotazione"));
        p.leagueId = cursor.getLong(cursor.getColumnIndex("fanta_lega"));
        p.teamId = cursor.getLong(cursor.getColumnIndex("fanta_squadra"));

        return p;
    }

    /**
     * Starts after the cursor's current position, returns an empty Vector when there are no
     * further rows, and leaves the cursor open.
     */
    public static Vector<Player> listFromCursor(Cursor cursor) {
        Vector<Player> players = new Vector<>();
        while (cursor.moveToNext()) {
            players.add(fromCursor(cursor));
        }

        return players;
    }

    public static Player fromJson(org.json.b json) {
        Player p = new Player();

        p.id = json.d("nid");
        p.name = json.h("calciatore");
        p.role = json.d("ID_Ruolo");
        p.clubId = json.t("ID_Club");
        // When the check on "nomeClub" is true, clubName is "-". Otherwise "-" is passed to the
        // lookup as its fallback argument.
        p.clubName = json.j("nomeClub") ? "-" : json.A("nomeClub", "-");
        p.creditsSpent = json.t("prezzo");
        p.price = json.t("quotazione");
        p.invalidated = json.p("invalidato");
        p.imageUrl = json.z("imgCalciatore");
        p.statusMessage = json.z("ms");

        return p;
    }

    /**
     * Converts indexes 0 through array.j() - 1 in order, so the Vector keeps the array's ordering.
     */
    public static Vector<Player> listFromJson(org.json.a array) {
        Vector<Player> players = new Vector<>();
        for (int i = 0; i < array.j(); i++) {
            players.add(fromJson(array.e(i)));
        }
        return players;
    }

    public int getId() {
        return id;
    }

    /**
     * Only id is compared. Vector lookups such as contains or indexOf therefore treat two objects
     * with the same id as one player, even if their other fields differ.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Player)) return false;

        Player other = (Player) o;

        return other.id == this.id;
    }

    public int getClubId() {
        return this.clubId;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * Writes only the five ownership columns. Name, image, club and quotazione are not stored by
     * this method.
     */
    public ContentValues toContentValues() {
        ContentValues content = new ContentValues();

        content.put("fg_id", id);
        content.put("fanta_lega", leagueId);
        content.put("fanta_squadra", teamId);
        content.put("ruolo", role);
        content.put("crediti_spesi", creditsSpent);

        return content;
    }

    /**
     * The id goes under id_calciatore, not the nid key that fromJson reads. prezzo carries
     * creditsSpent in both directions.
     */
    public org.json.b toJson() {
        org.json.b json = new org.json.b();
        json.C("id_calciatore", getId());
        json.C("ruolo", role);
        json.C("prezzo", creditsSpent);

        return json;
    }

    public String toString() {
        return id + " " + name;
    }
}
