/*
 * Collects buy and sell orders for one team before they are sent. addPurchase and addSale are
 * static and work on the cart held by the LeagueManager they are given. They run their checks in a
 * fixed order, then add the player to items and to purchases or sales, record the price and move
 * creditBalance. countBought and countSold feed the role check, toMovementsJson produces the
 * server form, and clear empties every collection and resets the balance.
 */
package android.support.v7;

import java.util.HashMap;
import java.util.Vector;

/**
 * Purchases and sales of the current team that are kept on the device until they are submitted
 * together (LeagueManager.submitCart). Each player is in the cart at most once.
 */
public class Cart {
    public Vector<Player> items = new Vector<Player>(); // every player in the cart, bought or sold
    public Vector<Player> purchases = new Vector<Player>();
    public Vector<Player> sales = new Vector<Player>();
    public HashMap<Integer, Integer> prices = new HashMap<Integer, Integer>(); // player id -> price
    public int creditBalance; // credits from the sales minus credits spent on the purchases

    /**
     * Adds a purchase for the team. Returns 0 when added, 1 when the price is above what the team
     * can spend, 2 when the purchases limit is reached, 3 when the role has no free slot left and
     * 4 when the player is already in the cart.
     */
    public static int addPurchase(Player player, int price, Team team, LeagueManager manager) {
        Cart cart = manager.cart;
        // Checks run in this order, so a player already in the cart gives 4 even when other limits
        // would also fail.
        if (cart.items.contains(player))
            return 4;

        // The budget receives the net count of players added and the balance; with 2 purchases and
        // 1 sale in the cart, the count is 1.
        if (price > team.computeBudget(cart.purchases.size() - cart.sales.size(), cart.creditBalance))
            return 1;

        Budget budget = manager.mySquad;
        // Take 20 bought, 3 purchases and 2 sales in the cart, with a maximum of 23. The count is
        // 21 when sales give purchases back, so the purchase is allowed. Otherwise it is 23, which
        // returns 2.
        int purchasesMade = budget.playerCount + cart.purchases.size() - (budget.subtractSales == 1 ? cart.sales.size() : 0);
        if (budget.maxPlayers != -1 && purchasesMade >= budget.maxPlayers)
            return 2;

        // Sales of the role free a slot and cart purchases use one. A role difference of 1 with
        // one such purchase already in the cart gives 0 and returns 3, unless a player of that
        // role is also being sold.
        if (!manager.league.isUnlimited()
                && team.getRoleDifference(player.role) - cart.countBought(player.role) + cart.countSold(player.role) <= 0)
            return 3;

        cart.items.add(player);
        cart.purchases.add(player);
        cart.prices.put(player.getId(), price);
        cart.creditBalance -= price;
        return 0;
    }

    /**
     * Adds a sale. Returns 0 when added and 4 when the player is already in the cart.
     */
    public static int addSale(Player player, int price, LeagueManager manager) {
        Cart cart = manager.cart;
        if (cart.items.contains(player))
            return 4;

        cart.items.add(player);
        cart.sales.add(player);
        cart.prices.put(player.getId(), price);
        // Selling for 10 and buying for 15 leaves creditBalance at -5.
        cart.creditBalance += price;
        return 0;
    }

    public int countBought(int role) {
        int n = 0;
        for (Player p : purchases) {
            if (p.role == role)
                n++;
        }
        return n;
    }

    public int countSold(int role) {
        int n = 0;
        for (Player p : sales) {
            if (p.role == role)
                n++;
        }
        return n;
    }

    public void clear() {
        items.clear();
        purchases.clear();
        sales.clear();
        prices.clear();
        creditBalance = 0;
    }

    /**
     * The cart as the server's movements: {teamId:{"acquisti":{playerId:"price"},
     * "cessioni":{playerId:"price"}}}, ids and prices as strings.
     */
    public org.json.b toMovementsJson(long teamId) {
        org.json.b acquisti = new org.json.b();
        for (Player p : purchases) {
            acquisti.E("" + p.getId(), "" + prices.get(p.getId()));
        }
        org.json.b cessioni = new org.json.b();
        for (Player p : sales) {
            cessioni.E("" + p.getId(), "" + prices.get(p.getId()));
        }
        org.json.b team = new org.json.b();
        team.E("acquisti", acquisti);
        team.E("cessioni", cessioni);
        org.json.b movimenti = new org.json.b();
        movimenti.E("" + teamId, team);
        return movimenti;
    }
}
