/*
 * Holds the squad's market counters, which parse fills in; maxPlayers stays -1 until then.
 */
package android.support.v7;

/**
 * The market allowance of the user's own squad: players bought so far against the most the squad
 * may have, as the market panel shows them ("12/25").
 */
public class Budget {
    /**
     * Cart.addPurchase subtracts the cart's sales from the purchases made only when this is 1.
     */
    public int subtractSales; // 1: the sales in the cart give purchases back
    public int playerCount; // players bought so far
    public int maxPlayers = -1; // most players the squad may buy, -1 for no limit
    public String info = ""; // market notes from the league, shown by the panel's info button

    /**
     * Reads the "mySquadra" object of the market data.
     */
    public void parse(org.json.b json) {
        subtractSales = json.t("cessioniLiberanoAcquisti");
        playerCount = json.t("nAcquisti");
        maxPlayers = json.u("nMaxAcquisti", -1);
        info = json.A("info", "");
    }
}
