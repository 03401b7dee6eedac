/*
 * fromJson reads the scheme and the "titolari" and "panchinari" arrays, passing each player to
 * playerFromJson. playerFromJson copies the player's id, role, name, the "isCapitano" slot, both
 * votes, the bonus entries, and the fields of an optional "stats" object with its event codes.
 * Missing arrays or objects are skipped rather than failing.
 */
package android.support.v7;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A fielded lineup ("formazione"): a Serie A club's in the live feed, or a fantasy team's in the
 * fixtures feed. Its players carry the round's votes, as Projection scores them.
 */
public class Lineup implements Serializable {

    public String scheme;
    public ArrayList<LivePlayer> starters = new ArrayList<LivePlayer>();
    public ArrayList<LivePlayer> bench = new ArrayList<LivePlayer>();

    /**
     * Null input gives null, so a club or team with no lineup yet has none.
     */
    public static Lineup fromJson(org.json.b json) {
        if (json == null)
            return null;

        Lineup lineup = new Lineup();
        lineup.scheme = json.A("modulo", "");
        readPlayers(json.v("titolari"), lineup.starters);
        readPlayers(json.v("panchinari"), lineup.bench);
        return lineup;
    }

    private static void readPlayers(org.json.a array, ArrayList<LivePlayer> players) {
        // A null array leaves the list empty as created, so a lineup without a bench still has a
        // non-null list.
        if (array == null)
            return;
        for (int i = 0; i < array.j(); i++)
            players.add(playerFromJson(array.e(i)));
    }

    /**
     * A missing vote stays NaN, which LivePlayer reads as no vote.
     */
    static LivePlayer playerFromJson(org.json.b json) {
        LivePlayer player = new LivePlayer();
        player.id = json.t("nid");
        player.role = json.t("ruolo");
        player.name = json.A("nome", "");
        player.performanceSlot = json.u("isCapitano", 0);
        player.baseVote = json.r("voto");
        player.fantaVote = json.r("fantavoto");

        // Bonus entries keep feed order; each one keeps only its code and value.
        org.json.a bonuses = json.v("bonus");
        if (bonuses != null) {
            for (int i = 0; i < bonuses.j(); i++) {
                org.json.b item = bonuses.e(i);
                LivePlayer.BonusEntry bonus = new LivePlayer.BonusEntry();
                bonus.code = item.t("codice");
                bonus.value = item.r("valore");
                player.bonuses.add(bonus);
            }
        }

        org.json.b stats = json.w("stats");
        // A player without a stats object keeps the stats values LivePlayer already holds.
        if (stats != null) {
            player.stats.vote = stats.s("voto", 0.0D);
            player.stats.officeVote = stats.t("votoUfficio");
            player.stats.forcedVote = stats.t("votoForzato");
            org.json.a events = stats.v("eventi");
            if (events != null) {
                for (int i = 0; i < events.j(); i++)
                    player.stats.eventCodes.add(events.d(i));
            }
        }
        return player;
    }

    /**
     * The starter or bench player with this id, or null.
     */
    public LivePlayer findPlayer(int id) {
        // Starters are searched first, so an id found in both lists returns the starter.
        for (LivePlayer player : starters)
            if (player.id == id) return player;
        for (LivePlayer player : bench)
            if (player.id == id) return player;
        // Returns null, not an exception, for an id in neither list, so callers must check.
        return null;
    }
}
