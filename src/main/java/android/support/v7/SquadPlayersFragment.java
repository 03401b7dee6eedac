/*
 * Shows the players of one LeagueManager team in a RecyclerView and rebuilds the rows when
 * LeagueManager notifies with mode 1 or 3. The fragment registers as an observer on attach and
 * deregisters on detach. onCreateView and refreshPlayers both read the team at the given position,
 * fill the shared players vector through populatePlayers, and give that same vector to
 * PlayersAdapter. With fixed role counts the list becomes one slot per required role, with empty
 * slots where no player fits; otherwise it mirrors the squad. Held players get a sell button and
 * empty slots an add button that notifies mode 4; standalone mode hides both.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.beldarix2015.view.EmptyRecyclerView;
import com.beldarix.nations.R;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

// Shows the squad of a team, grouped by role, and follows LeagueManager changes
public class SquadPlayersFragment extends Fragment implements Observer {

    static {
        SquadPlayersFragment.class.toString();
    }

    private BeldaRixHome home;

    /**
     * Index into LeagueManager's teams. A value out of range means no rows and no adapter until
     * the team is loaded.
     */
    private int position;
    /**
     * When true, onBindViewHolder hides the add and sell buttons on every row.
     */
    private boolean standalone;
    /**
     * Created once in onCreate and afterwards only cleared and refilled, because PlayersAdapter
     * keeps this same vector by reference.
     */
    private Vector<LineupPlayer> players;
    private PlayersAdapter adapter;
    private EmptyRecyclerView playersList;

    /**
     * A null squad returns before players is touched, so the previous rows stay.
     */
    private void populatePlayers(Vector<Player> squadPlayers, League2 rules) {
        if (squadPlayers == null) {
            return;
        }

        // Fixed slots apply unless the rules are unlimited or rolesMode is ">=" or "<="; in those
        // cases the squad is copied as is.
        if (!(rules.isUnlimited() ||
                rules.rolesMode.equals(">=") ||
                rules.rolesMode.equals("<="))) {

            // Copy the list of goalkeepers to the players list
            players.clear();

            // One cursor walks the squad across all four role loops and takes the next player only
            // when its role matches the slot's role, so the squad is expected to be ordered by
            // role 1 to 4. For example, slots 1,3,3,3 with squad GK, D, D, M, M, M, A give GK, D,
            // D, empty D, M, M, M, A, empty A, empty A.
            int playerIndex = 0;
            for (int i = 0; i < rules.goalkeepers; i++) {
                // Placeholder with id 0 and the slot's role; it is replaced when the player at the
                // cursor has a matching role.
                LineupPlayer player = new LineupPlayer(0, 1);
                if (playerIndex < squadPlayers.size() && squadPlayers.get(playerIndex).role == 1) {
                    player = LineupPlayer.fromPlayer(squadPlayers.get(playerIndex++));
                }

                players.add(player);
            }

            // Copy the list of defenders to the players list
            for (int i = 0; i < rules.defenders; i++) {
                LineupPlayer player = new LineupPlayer(0, 2);
                if (playerIndex < squadPlayers.size() && squadPlayers.get(playerIndex).role == 2) {
                    player = LineupPlayer.fromPlayer(squadPlayers.get(playerIndex++));
                }

                players.add(player);
            }

            // Copy the list of midfielders to the players list
            for (int i = 0; i < rules.midfielders; i++) {
                LineupPlayer player = new LineupPlayer(0, 3);
                if (playerIndex < squadPlayers.size() && squadPlayers.get(playerIndex).role == 3) {
                    player = LineupPlayer.fromPlayer(squadPlayers.get(playerIndex++));
                }

                players.add(player);
            }

            // Copy the list of attackers to the players list
            for (int i = 0; i < rules.attackers; i++) {
                LineupPlayer player = new LineupPlayer(0, 4);
                if (playerIndex < squadPlayers.size() && squadPlayers.get(playerIndex).role == 4) {
                    player = LineupPlayer.fromPlayer(squadPlayers.get(playerIndex++));
                }

                players.add(player);
            }

        } else {
            copyPlayers(squadPlayers, players);
        }
    }

    /**
     * Clears dst first, then adds one LineupPlayer per Player in source order.
     */
    private static void copyPlayers(Vector<Player> src, Vector<LineupPlayer> dst) {
        dst.clear();
        for (Player p : src) {
            LineupPlayer lp = LineupPlayer.fromPlayer(p);
            dst.add(lp);
        }
    }

    private void refreshPlayers() {

        // The position is checked against the current team count on every call; if the team is not
        // loaded yet, nothing changes.
        if (position < LeagueManager.getInstance().teams.size()) {
            Team team = LeagueManager.getInstance().teams.get(position);
            // The squad is looked up in teamPlayers by the team's fantasy id.
            populatePlayers(LeagueManager.getInstance().teamPlayers.get(team.getFantasyId()), LeagueManager.getInstance().league);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else if (playersList != null) {
                // The team arrived after the view was made (a standalone squad loads its league
                // itself), so the list gets its adapter now.
                adapter = new PlayersAdapter(home, players, team);
                playersList.setAdapter(adapter);
            }
        }
    }

    public static SquadPlayersFragment newInstance(int position, boolean standalone) {
        SquadPlayersFragment fragment = new SquadPlayersFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putBoolean("standalone", standalone);
        fragment.setArguments((args));
        return fragment;
    }

    /**
     * A squad shown on its own for a team whose league LeagueManager may not hold yet (the league
     * menu's "rosa"): on create the team becomes LeagueManager's current team and its league is
     * loaded. Position 0 is the team itself, since the user's team is loaded first.
     */
    public static SquadPlayersFragment newInstance(int position, Team team, boolean standalone) {
        SquadPlayersFragment fragment = newInstance(position, standalone);
        // getArguments returns the bundle the two-argument newInstance just set, so the team is
        // stored alongside position and standalone.
        fragment.getArguments().putSerializable("team", team);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        // Registering here pairs with deleteObserver in onDetach, so updates arrive only while the
        // fragment is attached.
        super.onAttach(activity);

        // Setup fields
        try {
            home = (BeldaRixHome) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement BeldaRixHome");
        }
        // Add fragment as observer
        LeagueManager.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the arguments set by newInstance.
        position = getArguments().getInt("position");
        standalone = getArguments().getBoolean("standalone");
        players = new Vector<>();

        Team team = (Team) getArguments().getSerializable("team");
        // Only the three-argument newInstance supplies a team. onAttach has already set home, so
        // reloadLeagueData receives an attached host.
        if (team != null) {
            LeagueManager.getInstance().currentTeam = team;
            LeagueManager.reloadLeagueData(home, false);
        }

        // Set menu
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mainLayout = inflater.inflate(
                R.layout.fragment_mercato_squadra, container, false);
        // Get recycler view
        playersList = (EmptyRecyclerView) mainLayout.findViewById(R.id.squadra_list);
        playersList.setLayoutManager(new LinearLayoutManager(home));
        playersList.setItemAnimator(new DefaultItemAnimator());
        playersList.addItemDecoration(new DividerItemDecoration(home, DividerItemDecoration.VERTICAL));
        playersList.setHasFixedSize(true);
        playersList.setEmptyView(mainLayout.findViewById(R.id.emptyview), R.string.no_players_found);

        // When position is out of range no adapter is set yet; refreshPlayers creates it once the
        // team is loaded.
        if (position < LeagueManager.getInstance().teams.size()) {
            Team team = LeagueManager.getInstance().teams.get(position);
            populatePlayers(LeagueManager.getInstance().teamPlayers.get(team.getFantasyId()), LeagueManager.getInstance().league);
            // Create an adapter
            adapter = new PlayersAdapter(home, players, team);
            // Set the adapter
            playersList.setAdapter(adapter);
        }

        return mainLayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clean up references to avoid leaks
        home = null;
        // Matches the registration in onAttach; after detach, notifications no longer reach this
        // fragment.
        LeagueManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Notifications must carry an Integer mode; a null or non-Integer argument throws here.
        // Only modes 1 and 3 rebuild the rows, and mode 4 from the add button is ignored.
        int mode = (Integer) o;
        if (mode == 1 ||
                mode == 3) {
            refreshPlayers();
        }
    }

    /**
     * Binds the fragment's shared players vector. A row with state 1 is a held player; any other
     * state renders as an empty slot.
     */
    private class PlayersAdapter extends RecyclerView.Adapter<PlayersAdapter.PlayerViewHolder> {

        private final Context context;

        // Items
        private Vector<LineupPlayer> players;
        /**
         * Used by the sell and add listeners to name the team they act on.
         */
        private Team team;

        public PlayersAdapter(Context context, Vector<LineupPlayer> players, Team team) {
            this.context = context;
            this.players = players;
            this.team = team;
        }

        @Override
        public void onBindViewHolder(PlayerViewHolder holder, int position) {

            final LineupPlayer player = players.get(position);

            // The alpha is reset first because holders are recycled; otherwise a reused row could
            // keep the 0.4 of a player in the cart.
            holder.itemView.setAlpha(1.0f);

            if (player.state == 1) {

                // Dimmed when the cart contains a Player built from this id, so the match depends
                // on how Player compares.
                holder.itemView.setAlpha(LeagueManager.getInstance().cart.items.contains(new Player(player.getId())) ? 0.4f : 1.0f);

                // Set play name
                holder.nameText.setText(player.name);
                // Set club info
                holder.clubText.setText(AppUtils.firstThreeChars(player.clubName));
                // The club icon is looked up by name; for example, clubId 12 gives
                // drawable/img_scheda_club_12.
                holder.clubIcon.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/img_scheda_club_" + player.clubId));
                // Get credits
                holder.creditsText.setText(String.valueOf(player.creditsSpent));
                holder.creditsText.setVisibility(View.VISIBLE);

                // Set quotation
                holder.quotationText.setText(player.price > 0 ? Html.fromHtml("" + player.price) : "-");
                // The quotation shows the price when it is above 0 and "-" otherwise. Both
                // branches set the visibility of credits, quotation, add and sell, so a recycled
                // row never keeps another row's state.
                holder.quotationText.setVisibility(View.VISIBLE);
                // Set add icon invisible
                holder.addButton.setVisibility(View.GONE);
                // set the sell button visible

                holder.sellButton.setVisibility(LeagueManager.getInstance().cart.items.contains(new Player(player.getId())) ? View.INVISIBLE : View.VISIBLE);
                // The sell button is INVISIBLE, keeping its space, rather than GONE while the
                // player is in the cart; the listener is attached either way.
                holder.sellButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sell the player
                        hh.t.g(home, player, PlayersAdapter.this.team);
                    }
                });

            } else {

                // Empty slots show dashes and clear the club icon left over from a recycled row.
                holder.nameText.setText("---");
                holder.clubText.setText(AppUtils.firstThreeChars(player.clubName));
                holder.clubIcon.setImageDrawable(null);

                // Set add icon visible
                holder.addButton.setVisibility(View.VISIBLE);
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the slot's role to setTactic and stores the team's fantasy id in
                        // lastSyncTime before observers are notified.
                        LeagueManager.setTactic(player.role);
                        LeagueManager.getInstance().lastSyncTime = PlayersAdapter.this.team.getFantasyId();
                        // LeagueManager.notifyObservers marks the state changed itself, so every
                        // observer gets mode 4.
                        LeagueManager.getInstance().notifyObservers(Integer.valueOf(4));
                    }
                });

                holder.sellButton.setVisibility(View.GONE);
                holder.creditsText.setVisibility(View.GONE);
                holder.quotationText.setVisibility(View.GONE);

            }

            // Set role icon
            if (player.role != 0) {
                // The role icon name comes from the role; for example, role 2 gives
                // drawable/id_ruolo_2. Role 0 clears the icon so a recycled row shows none.
                String roleId = "drawable/id_ruolo_" + player.role;
                Drawable role = AppUtils.getDrawableByName(context, roleId);
                holder.roleIcon.setImageDrawable(role);
            } else {
                holder.roleIcon.setImageDrawable(null);
            }

            // Hide buttons in standalone mode
            if (standalone) {
                // Applied after both branches, so standalone overrides whatever button visibility
                // they set.
                holder.addButton.setVisibility(View.GONE);
                holder.sellButton.setVisibility(View.GONE);
            }
        }

        @Override
        public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.asta_squadra_cal_list_item, parent, false);

            // Each new holder looks up its row views once in its constructor.
            return new PlayerViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // Returns 0 when no vector is held.
            return players == null ? 0 : players.size();
        }

        class PlayerViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText;
            public ImageView roleIcon;
            public TextView clubText;
            public ImageView clubIcon;
            public TextView creditsText;
            public TextView quotationText;

            public ImageButton addButton;
            public ImageButton sellButton;

            /**
             * Holds the same view passed to super, in a field with the same name as
             * RecyclerView.ViewHolder's itemView.
             */
            public View itemView;

            public PlayerViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.playerName);
                roleIcon = (ImageView) view.findViewById(R.id.playerRole);
                clubText = (TextView) view.findViewById(R.id.playerClub);
                clubIcon = (ImageView) view.findViewById(R.id.playerClubIcon);
                creditsText = (TextView) view.findViewById(R.id.playerCredits);
                quotationText = (TextView) view.findViewById(R.id.pl_item_quotazione);
                addButton = (ImageButton) view.findViewById(R.id.btnAcquista);
                sellButton = (ImageButton) view.findViewById(R.id.btnCedi);

                itemView = view;
            }
        }
    }
}
