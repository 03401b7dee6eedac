/*
 * Models a proposed trade between two teams: credits and players moving in each direction, plus
 * id, status and update time. fromJson and listFromJson fill instances from b and a values, while
 * toJson writes back only the credits, the two team ids and the player ids. clear and isEmpty work
 * on the same four fields, so a freshly cleared proposal reports empty while keeping its id,
 * status and teams.
 */
package android.support.v7;

import java.util.Vector;

import org.json.a;
import org.json.b;

public class TradeProposal {
    public long id;
    public long updatedTimestamp;
    public int status;
    public int creditsOut;
    public int creditsIn;
    /**
     * Start as empty vectors so clear and isEmpty work on a new instance; fromJson replaces them.
     */
    public Vector<Player> playersIn = new Vector<>();
    public Vector<Player> playersOut = new Vector<>();
    public Team teamIn;
    public Team teamOut;

    public static TradeProposal fromJson(b json) {
        TradeProposal proposal = new TradeProposal();
        proposal.id = json.g("ID_Scambio");
        proposal.creditsOut = json.d("creditiOut");
        proposal.creditsIn = json.d("creditiIn");
        proposal.status = json.d("status");
        json.g("tsCreated");
        proposal.updatedTimestamp = json.g("tsUpdated");

        proposal.teamIn = Team.fromJson(json.f("squadraIn"));
        proposal.teamOut = Team.fromJson(json.f("squadraOut"));
        proposal.playersOut = Player.listFromJson(json.e("calciatoriOut"));
        proposal.playersIn = Player.listFromJson(json.e("calciatoriIn"));
        return proposal;
    }

    public static Vector<TradeProposal> listFromJson(a jsonArray) {
        Vector<TradeProposal> proposals = new Vector<>();
        // Reads one proposal per index from 0 up to, but not including, jsonArray.j().
        for (int i = 0; i < jsonArray.j(); ++i) {
            proposals.add(fromJson(jsonArray.e(i)));
        }
        return proposals;
    }

    public void clear() {
        creditsIn = 0;
        creditsOut = 0;
        playersIn.clear();
        playersOut.clear();
    }

    public boolean isEmpty() {
        return (creditsIn == 0) && (creditsOut == 0) && (playersIn.size() == 0) && (playersOut.size() == 0);
    }

    /*
     * Ensures:
     *     {
     *         "creditiOut": 100,
     *         "creditiIn": 100,
     *         "squadraOut": { "ID_Squadra": 15 },
     *         "squadraIn": { "ID_Squadra": 18 },
     *         "calciatoriOut": [ { "nid" : 10 } ],
     *         "calciatoriIn": [ { "nid" : 10 } ]
     *     }
     */
    public b toJson() {
        b o = new b();
        o.C("creditiIn", creditsIn);
        o.C("creditiOut", creditsOut);

        // teamIn and teamOut must be set before calling, or reading fantasyId throws
        // NullPointerException.
        b teamInJson = new b();
        teamInJson.D("ID_Squadra", teamIn.fantasyId);
        o.E("squadraIn", teamInJson);

        b teamOutJson = new b();
        teamOutJson.D("ID_Squadra", teamOut.fantasyId);
        o.E("squadraOut", teamOutJson);

        a playersInJson = new a();
        // Each player is reduced to an object holding only its id under "nid", matching the shape
        // above.
        for (int i = 0; i < playersIn.size(); ++i) {
            b playerJson = new b();
            playerJson.C("nid", playersIn.get(i).id);
            playersInJson.F(playerJson);
        }
        o.E("calciatoriIn", playersInJson);

        a playersOutJson = new a();
        for (int i = 0; i < playersOut.size(); ++i) {
            b playerJson = new b();
            playerJson.C("nid", playersOut.get(i).id);
            playersOutJson.F(playerJson);
        }
        o.E("calciatoriOut", playersOutJson);

        return o;
    }
}
