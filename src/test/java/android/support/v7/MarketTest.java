/*
 * Drives the market screen of a logged-in user under Robolectric and checks the rules that the
 * static Cart methods apply. Every test runs between OnlineLeague.start and OnlineLeague.stop, so
 * a cart that a test sends reaches a server of its own. The first test follows the whole path: it
 * opens the market from the home menu, waits for the teams to load and adds a sale through the
 * squad row's button and its confirmation dialog. It then adds a purchase directly, sends the cart
 * and waits for the server's answer. The second test fills the LeagueManager singleton by hand and
 * reads the codes Cart returns.
 */
package android.support.v7;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The market of an online league: its dashboard, the cart and its rules, sending the cart. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    @Before
    public void setUp() throws Exception {
        // Sets the server property before the activity is built, so every request the market makes
        // in the test goes to this test's own server.
        OnlineLeague.start();
    }

    @After
    public void tearDown() {
        // Without this, the tests that follow would still point at the server that has just been
        // stopped.
        OnlineLeague.stop();
    }

    private static String text(BeldaRixHome home, int id) {
        // The cast requires the view with this id to be a TextView; any other view throws
        // ClassCastException.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void marketShowsTheSquadAndBudgetAndSendsTheCart() {
        BeldaRixHome home = HomeScreen.loggedIn("Real Mario");
        home.handleMenuAction(LeagueNavigator.HomeItem.AREA_MERCATO);
        // The market loads in the background, and three teams in the singleton is the sign that
        // its data has arrived; the assertions below read that shared state.
        StandIn.until(() -> LeagueManager.getInstance().teams.size() == 3);
        LeagueManager market = LeagueManager.getInstance();

        assertEquals("Lega degli Amici", text(home, R.id.mercato_lega));
        assertEquals("Real Mario", market.teams.get(0).teamName);
        assertEquals("42", text(home, R.id.my_panel_crediti));
        assertEquals("5", text(home, R.id.my_panel_acquisti_left));
        assertEquals("/8", text(home, R.id.my_panel_acquisti_right));
        // Both sides are wrapped as lists, so the check needs the same free agents in the same
        // order.
        assertEquals(asList(12, 13, 14, 15), asList(market.freeAgentIds));

        // Sell the goalkeeper (first row of the squad) at the price paid; buy a free one as the
        // purchase picker does (its list is drawn from the players database on the device).
        RecyclerView squad = home.findViewById(R.id.squadra_list);
        // Child 0 is the first row attached, which is the goalkeeper only while the list sits at
        // its top.
        View goalkeeper = squad.getChildAt(0);
        assertEquals("Verdi", ((TextView) goalkeeper.findViewById(R.id.playerName)).getText().toString());
        goalkeeper.findViewById(R.id.btnCedi).performClick();
        // The sale enters the cart only after the dialog's positive button is pressed, which is
        // what the toast below confirms.
        OnlineLeague.confirm();
        assertEquals(home.getString(R.string.aggiunto_al_carrello_cessioni), ShadowToast.getTextOfLatestToast());
        LeagueManager.addPurchase(home, player(14, 1), market.teams.get(0), 4);
        assertEquals(home.getString(R.string.carrello_riepilogo, 1, 1), text(home, R.id.mercato_carrello));
        // Shows the balance that already counts the cart: 42 plus the goalkeeper's price of 10,
        // less the purchase at 4, gives 48.
        assertEquals("48", text(home, R.id.my_panel_crediti));

        home.findViewById(R.id.mercato_invia_carrello).performClick();
        OnlineLeague.confirm();
        // Team 101 is the logged-in team; the bought player appearing in its list shows that the
        // server accepted the cart.
        StandIn.until(() -> market.teamPlayers.get(101L).contains(new Player(14)));

        assertFalse(market.teamPlayers.get(101L).contains(new Player(1)));
        // The credits stay at 48 after sending, because the panel already showed the balance after
        // the cart.
        assertEquals(48, market.teams.get(0).credits);
        assertTrue(market.cart.items.isEmpty());
        assertEquals("48", text(home, R.id.my_panel_crediti));
        // The send button is disabled once the cart is empty again.
        assertFalse(home.findViewById(R.id.mercato_invia_carrello).isEnabled());
    }

    private static Player player(int id, int role) {
        Player p = new Player(id);
        p.role = role;
        return p;
    }

    /**
     * The cart's rules on a squad with open slots for a midfielder and a forward (1-2-2-2 of 7
     * roles, 5 bought), 20 credits (19 to spend, keeping 1 for the other open slot) and 6
     * purchases allowed, where sales give purchases back.
     */
    @Test
    public void cartRefusesWhatTheCreditsPurchasesAndRolesDoNotAllow() {
        LeagueManager manager = LeagueManager.getInstance();
        manager.league = new League2();
        // With 1-2-2-2 roles, the owned players (roles 1, 2, 2, 3, 4) fill the goalkeeper and
        // defender slots and leave one midfielder and one forward open.
        manager.league.rolesMode = "=";
        manager.league.minCredits = 1;
        manager.league.goalkeepers = 1;
        manager.league.defenders = 2;
        manager.league.midfielders = 2;
        manager.league.attackers = 2;
        Team team = new Team(101);
        team.league = manager.league;
        team.credits = 20;
        team.addPlayer(1);
        team.addPlayer(2);
        team.addPlayer(2);
        team.addPlayer(3);
        team.addPlayer(4);
        manager.mySquad.playerCount = 5;
        manager.mySquad.maxPlayers = 6;
        manager.mySquad.subtractSales = 1;

        // Code 1 is the credit refusal: 20 credits must keep minCredits 1 for the other open slot,
        // so 19 is the most a purchase may cost.
        assertEquals(1, Cart.addPurchase(player(12, 3), 20, team, manager));
        // Code 3 is the role refusal, because the only goalkeeper slot is taken.
        assertEquals(3, Cart.addPurchase(player(14, 1), 1, team, manager));
        // Code 0 accepts the purchase at exactly 19, which leaves the 1 credit kept for the
        // forward.
        assertEquals(0, Cart.addPurchase(player(12, 3), 19, team, manager));
        // Code 4 refuses a player who is already in the cart, even at an affordable price.
        assertEquals(4, Cart.addPurchase(player(12, 3), 1, team, manager));
        // Code 2 is the purchase limit: 5 owned plus 1 in the cart reaches maxPlayers 6.
        assertEquals(2, Cart.addPurchase(player(13, 4), 1, team, manager));
        // The balance holds only the accepted purchase, as a negative amount.
        assertEquals(-19, manager.cart.creditBalance);

        // Selling the goalkeeper gives back a purchase, his role's slot and his price.
        assertEquals(0, Cart.addSale(player(1, 1), 10, manager));
        // The same sale a second time returns 4, the duplicate code.
        assertEquals(4, Cart.addSale(player(1, 1), 10, manager));
        // After the sale the balance is -9, so 11 credits are left, but 1 must stay for the
        // forward's slot: 11 is refused and 10 is the most.
        assertEquals(1, Cart.addPurchase(player(14, 1), 11, team, manager));
        assertEquals(0, Cart.addPurchase(player(14, 1), 10, team, manager));
        assertEquals(2, manager.cart.purchases.size());
        assertEquals(1, manager.cart.sales.size());
        // The balance is -19 + 10 - 10 = -19.
        assertEquals(-19, manager.cart.creditBalance);

        // Without the sales giving purchases back, the limit stays reached.
        manager.cart.clear();
        Cart.addSale(player(1, 1), 10, manager);
        Cart.addPurchase(player(12, 3), 1, team, manager);
        manager.mySquad.subtractSales = 0;
        // With subtractSales 0, the sale frees nothing: 5 owned plus 1 purchase is 6, so the
        // purchase returns code 2.
        assertEquals(2, Cart.addPurchase(player(14, 1), 1, team, manager));
    }
}
