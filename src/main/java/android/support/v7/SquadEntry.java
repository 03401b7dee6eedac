/*
 * Pairs a Team with its Player list, parsed from the squadra and calciatori_squadra entries of a
 * JSON object.
 */
package android.support.v7;

import java.util.Vector;

public class SquadEntry {

    public Team team;
    public Vector<Player> players;

    public static SquadEntry fromJson(org.json.b obj) {
        SquadEntry ret = new SquadEntry();

        ret.team = Team.fromJson(obj.f("squadra"));
        ret.players = Player.listFromJson(obj.e("calciatori_squadra"));

        return ret;
    }
}
