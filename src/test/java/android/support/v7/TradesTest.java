/*
 * Walks the trades screens of an online league in Robolectric, with OnlineLeague started and
 * stopped around each test. Helpers read the trades list row by row, scrolling each position into
 * view and idling so the RecyclerView binds it, and describe each trade as "proposer > receiver".
 * tradesScreen waits until a TradesFragment is on top and its list has the expected count. The
 * first test checks the in-progress and concluded tabs and sends a new proposal built with pick
 * and the credits picker. The second answers every trade and checks the team's players and credits
 * afterwards.
 */
package android.support.v7;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trades of an online league: the lists, a new proposal, accepting, rejecting, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class TradesTest {

    @Before
    public void setUp() throws Exception {
        OnlineLeague.start();
    }

    @After
    public void tearDown() {
        OnlineLeague.stop();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list's row at a position, scrolled into view; null while a reload has not been laid out. */
    private static View row(RecyclerView list, int position) {
        // Scrolling only requests a layout; idling lets it run, after which
        // findViewHolderForAdapterPosition can return a bound holder.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null ? holder.itemView : null;
    }

    /** Each trade as "proposer > receiver" ("?" for a row not laid out yet). */
    private static List<String> trades(RecyclerView list) {
        List<String> trades = new ArrayList<>();
        // Goes by the adapter's item count, so trades that are not on screen are included. A "?"
        // makes the list differ from any expected one, so an until() comparing it keeps waiting.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            trades.add(row == null ? "?" : text(row, R.id.scambio_squadra_out) + " > " + text(row, R.id.scambio_squadra_in));
        }
        return trades;
    }

    private static RecyclerView tradesScreen(BeldaRixHome home, int count) {
        // The fragment and its view are awaited first because the list lookup would fail on a null
        // view.
        StandIn.until(() -> HomeScreen.top(home) instanceof TradesFragment && HomeScreen.top(home).getView() != null);
        RecyclerView list = HomeScreen.top(home).getView().findViewById(R.id.scambi_list);
        // A matching count is the only sign the test uses that the reload has finished.
        StandIn.until(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Picks a player of one side of the new proposal from the roster the picker shows. */
    private static void pick(TradeProposalFragment proposal, int addButton, String name) {
        proposal.getView().findViewById(addButton).performClick();
        RecyclerView roster = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_list);
        // Rows are scanned until the name matches and that row is clicked; a name that is not
        // found returns without a pick.
        for (int i = 0; i < roster.getAdapter().getItemCount(); i++) {
            if (text(row(roster, i), R.id.calciatore_name).equals(name)) {
                row(roster, i).performClick();
                return;
            }
        }
    }

    @Test
    public void tradesAreListedAndANewOneIsProposed() {
        BeldaRixHome home = HomeScreen.loggedIn("Real Mario");
        // The market's toolbar menu identifies its items by HomeItem ordinal, which the
        // performIdentifierAction call below relies on.
        home.handleMenuAction(LeagueNavigator.HomeItem.AREA_MERCATO);
        HomeScreen.top(home);
        // the market's toolbar menu leads to the trades
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(LeagueNavigator.HomeItem.SCAMBI.ordinal(), 0);

        // In progress: the newest first; the team answers those received, cancels its own.
        RecyclerView list = tradesScreen(home, 3);
        assertEquals(asList("Anna United > Real Mario", "Real Mario > Anna United", "Atletico Luigi > Real Mario"), trades(list));
        // With the newest first, position 2 is the oldest trade, the one received from another
        // team.
        View received = row(list, 2);
        assertEquals("Rizzo", text(received, R.id.scambio_calciatori_out));
        assertEquals("Conti", text(received, R.id.scambio_calciatori_in));
        assertEquals(home.getString(R.string.scambi_crediti, 3), text(received, R.id.scambio_crediti_in));
        assertTrue(received.findViewById(R.id.scambio_accetta).isShown());
        assertFalse(received.findViewById(R.id.scambio_annulla).isShown());
        // Position 1, the team's own proposal, offers cancel where a received trade offers accept.
        assertTrue(row(list, 1).findViewById(R.id.scambio_annulla).isShown());

        // Concluded: the team's, then with "mostra tutti" the whole league's.
        ((TabLayout) HomeScreen.top(home).getView().findViewById(R.id.scambi_tabs)).getTabAt(1).select();
        // Tab 1 shows the team's single concluded trade until the menu item widens the list to the
        // league's two.
        StandIn.until(() -> trades(list).equals(asList("Real Mario > Atletico Luigi")));
        shadowOf(home).clickMenuItem(R.id.action_mostra_tutti);
        StandIn.until(() -> trades(list).equals(asList("Real Mario > Atletico Luigi", "Atletico Luigi > Anna United")));

        // A new proposal: Greco for Lombardi and 5 of Atletico Luigi's 17 credits.
        HomeScreen.top(home).getView().findViewById(R.id.scambi_nuovo).performClick();
        TradeProposalFragment proposal = (TradeProposalFragment) HomeScreen.top(home);
        Spinner other = proposal.getView().findViewById(R.id.scambi_squadra_2);
        // The other-team spinner lists 2 teams, the league's 3 minus the user's, and
        // pendingTrade.teamIn must also be set.
        StandIn.until(() -> other.getAdapter().getCount() == 2 && TradeManager.getInstance().pendingTrade.teamIn != null);
        assertEquals("Atletico Luigi", TradeManager.getInstance().pendingTrade.teamIn.teamName);
        pick(proposal, R.id.scambi_add_calciatore_squadra_1, "Greco");
        pick(proposal, R.id.scambi_add_calciatore_squadra_2, "Lombardi");
        proposal.getView().findViewById(R.id.scambi_crediti_panel_squadra_2).performClick();
        NumberPicker credits = ShadowDialog.getLatestDialog().findViewById(R.id.numberpicker);
        // The maximum of 17 matches the other team's credits, so 5 is in range.
        assertEquals(17, credits.getMaxValue());
        credits.setValue(5);
        // OnlineLeague.confirm closes the picker, after which the chosen 5 shows on the proposal.
        OnlineLeague.confirm();
        assertEquals("5", text(proposal.getView(), R.id.scambi_crediti_squadra_2));
        proposal.getView().findViewById(R.id.scambi_invia_proposta).performClick();
        OnlineLeague.confirm();

        // Back on the in-progress list, the count grows from 3 to 4, and the new proposal is the
        // newest, at position 0.
        RecyclerView inProgress = tradesScreen(home, 4);
        assertEquals("Real Mario > Atletico Luigi", trades(inProgress).get(0));
        View proposed = row(inProgress, 0);
        assertEquals("Greco", text(proposed, R.id.scambio_calciatori_out));
        assertEquals("Lombardi", text(proposed, R.id.scambio_calciatori_in));
        assertEquals(home.getString(R.string.scambi_crediti, 5), text(proposed, R.id.scambio_crediti_in));
        // Sending also empties TradeManager's pending trade.
        assertTrue(TradeManager.getInstance().pendingTrade.isEmpty());
    }

    private static void answer(RecyclerView list, String trade, int button) {
        // indexOf finds the trade by its "proposer > receiver" text, and the action is then
        // confirmed.
        row(list, trades(list).indexOf(trade)).findViewById(button).performClick();
        OnlineLeague.confirm();
    }

    @Test
    public void tradesAreAcceptedRejectedAndCancelled() {
        BeldaRixHome home = HomeScreen.loggedIn("Real Mario");
        home.handleMenuAction(LeagueNavigator.HomeItem.SCAMBI);
        RecyclerView list = tradesScreen(home, 3);

        answer(list, "Atletico Luigi > Real Mario", R.id.scambio_accetta);
        // Each answer removes its trade from the in-progress list, so the count drops 3, 2, 1, 0.
        StandIn.until(() -> list.getAdapter().getItemCount() == 2);
        answer(list, "Anna United > Real Mario", R.id.scambio_rifiuta);
        StandIn.until(() -> list.getAdapter().getItemCount() == 1);
        answer(list, "Real Mario > Anna United", R.id.scambio_annulla);
        StandIn.until(() -> list.getAdapter().getItemCount() == 0);

        // The accepted trade moved Rizzo and Conti, and 3 credits to Atletico Luigi.
        HomeScreen.top(home).getView().findViewById(R.id.scambi_nuovo).performClick();
        // Opening a new proposal loads myTeam, which is read here for the effects of the accepted
        // trade.
        StandIn.until(() -> TradeManager.getInstance().myTeam != null);
        SquadEntry mine = TradeManager.getInstance().myTeam;
        // contains uses Player.equals, so these checks rely on players built from the same number
        // comparing equal.
        assertTrue(mine.players.contains(new Player(8)));
        assertFalse(mine.players.contains(new Player(4)));
        // The expected balance after the accepted trade has moved 3 credits to the other team.
        assertEquals(39, mine.team.credits);
    }
}
