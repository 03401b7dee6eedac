/*
 * fromJson turns each non-null member object of the calendar into a PlayerEntry. getEntries then
 * indexes those matches by club, so a screen can find a club's match for the round.
 */
package android.support.v7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The Serie A calendar of the current round ("calendario" of live.php and mainStatus.php): its
 * matches in feed order. A missing calendar gives an empty one.
 */
public class PlayerData implements Serializable {

    /**
     * Filled only by fromJson, in the order the calendar's keys iterate.
     */
    public ArrayList<PlayerEntry> matches = new ArrayList<PlayerEntry>();

    /**
     * One match of the round between two clubs.
     */
    public static class PlayerEntry implements Serializable {
        public int matchId;
        public int homeId;
        public int awayId;
        public String homeName;
        public String awayName;
        /**
         * -1 until the match has started.
         */
        public int homeGoals = -1;
        public int awayGoals = -1;
        /**
         * Kick-off, in seconds.
         */
        public long timestamp;
        /**
         * The match state as the feed words it (e.g. the minute, or "finale"); empty when none.
         */
        public String status;

        public static PlayerEntry fromJson(org.json.b json) {
            PlayerEntry entry = new PlayerEntry();
            entry.matchId = json.t("ID_Partita");
            entry.homeId = json.t("ID_ClubH");
            entry.awayId = json.t("ID_ClubA");
            entry.homeName = json.A("clubH", "");
            entry.awayName = json.A("clubA", "");
            entry.homeGoals = json.u("golH", -1);
            entry.awayGoals = json.u("golA", -1);
            entry.timestamp = json.x("timestamp");
            entry.status = json.A("stato", "");
            return entry;
        }
    }

    public static PlayerData fromJson(org.json.b json) {
        PlayerData data = new PlayerData();

        if (json != null) {
            // The keys are only used to reach the matches and are not stored.
            Iterator<String> keys = json.k();
            while (keys.hasNext()) {
                org.json.b match = json.w(keys.next());
                if (match != null)
                    data.matches.add(PlayerEntry.fromJson(match));
            }
        }

        return data;
    }

    /**
     * The round's match of each club, keyed by club id: every match is there twice, under its home
     * and its away club.
     */
    public HashMap<Integer, PlayerEntry> getEntries() {
        // A new map on every call, so callers may change it. If a club appeared in two matches,
        // the later one would win; e.g. matches 1–2 and 3–4 give keys 1, 2, 3 and 4.
        HashMap<Integer, PlayerEntry> entries = new HashMap<Integer, PlayerEntry>();
        for (PlayerEntry entry : matches) {
            entries.put(entry.homeId, entry);
            entries.put(entry.awayId, entry);
        }
        return entries;
    }
}
