/*
 * Converts between a squad Player and a lineup slot by copying the same Player fields both ways
 * through one private copy; an empty slot is built with state 0 and only its role.
 */
package android.support.v7;

/**
 * A slot of the lineup or of a squad list: a player of the squad, or an empty slot that only
 * carries the role it takes.
 */
public class LineupPlayer extends Player {
    public int state; // 0 empty slot, 1 a player is in the slot

    public LineupPlayer(int state, int role) {
        this.state = state;
        this.role = role;
    }

    public static LineupPlayer fromPlayer(Player p) {
        // fromPlayer always yields a filled slot, state 1.
        LineupPlayer lp = new LineupPlayer(1, p.role);
        copy(p, lp);
        return lp;
    }

    /**
     * The squad player in this slot, as a plain Player.
     */
    public Player toPlayer() {
        Player p = new Player();
        copy(this, p);
        return p;
    }

    /** The quotation in tenths of a credit; quotations are kept in whole credits. */
    public int getQuotationTenths() {
        // For example, a price of 12 gives 120.
        return price * 10;
    }

    /**
     * Any field added to Player must be copied here, or both conversions drop it.
     */
    private static void copy(Player from, Player to) {
        to.id = from.id;
        to.role = from.role;
        to.price = from.price;
        to.creditsSpent = from.creditsSpent;
        to.leagueId = from.leagueId;
        to.teamId = from.teamId;
        to.clubName = from.clubName;
        to.clubId = from.clubId;
        to.name = from.name;
        to.imageUrl = from.imageUrl;
        to.statusMessage = from.statusMessage;
        to.invalidated = from.invalidated;
    }
}
