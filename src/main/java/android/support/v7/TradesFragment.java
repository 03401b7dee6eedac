/*
 * Shows the trades of one team in a two-tab list and lets the user act on them, while the shared
 * TradeManager singleton holds the trade list, the current page and the show-all flag. The team
 * arrives as a serialized argument through newInstance; onCreate points TradeManager at it, and
 * onViewCreated asks for page 0. Tab switches, the refresh item and the show-all toggle also go
 * through TradeManager.loadTrades. The fragment observes TradeManager from onAttach to onDetach,
 * and update() brings the selected tab back in line and redraws the adapter, which reads the
 * manager's list directly. Accept, reject and cancel each pass through a yes/no dialog first.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.view.EmptyRecyclerView;
import com.beldarix.nations.R;
import com.fp.materialdialog.AppDialog;
import com.fp.materialdialog.BaseDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * The trades of one team of an online league (the league menu's SCAMBI). Two pages: page 0 the
 * trades in progress, page 1 the concluded ones (with "mostra tutti" on, those of the whole
 * league). A trade received can be accepted or rejected, a trade proposed can be cancelled; the
 * button below opens the new proposal screen (TradeProposalFragment). The list is TradeManager.currentTrades, redrawn
 * whenever TradeManager notifies.
 */
public class TradesFragment extends Fragment implements Observer {

    /**
     * Bundle key for the Team: newInstance writes it and onCreate reads it back, so both must use
     * this same constant.
     */
    private static final String INFO_SQUADRA = "fsquadra";

    /**
     * Set in onAttach and cleared in onDetach; the click listeners, dialogs and loads below use
     * it, so they rely on the fragment still being attached.
     */
    private BeldaRixHome activity;
    /**
     * The team whose trades are shown; its fantasyId decides which action buttons each row shows.
     */
    private Team team;

    private TabLayout tabLayout;
    private EmptyRecyclerView tradeList;
    /**
     * Null until onCreateView runs; update() checks it so that a notification arriving before the
     * view exists is ignored.
     */
    private TradeAdapter adapter;

    /**
     * The team goes into the arguments Bundle rather than a field so that it survives fragment
     * recreation; putSerializable needs Team to be Serializable.
     */
    public static TradesFragment newInstance(Team team) {
        TradesFragment fragment = new TradesFragment();
        Bundle args = new Bundle();
        args.putSerializable(INFO_SQUADRA, team);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not the home activity fails here with a message naming the required type.
        try {
            activity = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be a BeldaRixHome");
        }
        // Registering at attach means notifications can arrive before onCreateView has built the
        // views, which is why update() guards on adapter.
        TradeManager.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through newInstance; a plain
        // constructor call would fail here.
        team = (Team) getArguments().getSerializable(INFO_SQUADRA);

        // The trades are requested for the team set here (ID_Squadra) and its league (ID_Lega).
        TradeManager.getInstance().currentLeague = team;
        // Runs before onCreateOptionsMenu, which reads showAllTrades to set the checkmark.
        TradeManager.getInstance().loadPreferences(activity);

        // Without this the options-menu callbacks below are never called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        activity.setFragmentTitle(this, getString(R.string.scambi), team.teamName);
        // Clearing first drops any items already in the menu, so only the trades menu shows.
        menu.clear();
        inflater.inflate(R.menu.scambi_menu, menu);
        // The checkmark mirrors the shared flag, so it matches the value last saved by the toggle.
        menu.findItem(R.id.action_mostra_tutti).setChecked(TradeManager.getInstance().showAllTrades);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_refresh) {
            // Passes true, like the show-all toggle and the first load, to fetch the page on
            // screen again; tab switches pass false.
            TradeManager.loadTrades(activity, TradeManager.getInstance().currentPage, true);
            return true;
        } else if (id == R.id.action_mostra_tutti) {
            // The new state is computed from the item's old check and then written back, because a
            // checkable menu item does not toggle itself.
            TradeManager.getInstance().showAllTrades = !item.isChecked();
            item.setChecked(TradeManager.getInstance().showAllTrades);
            TradeManager.getInstance().savePreferences(activity);
            // The cached pages were loaded with the other setting, so the page is fetched again.
            TradeManager.loadTrades(activity, TradeManager.getInstance().currentPage, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scambi, container, false);

        tabLayout = (TabLayout) view.findViewById(R.id.scambi_tabs);
        // Tab order matters: position 0 is in progress and 1 concluded, matching the page numbers
        // passed to loadTrades and read in update() and onBindViewHolder.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.scambi_in_corso));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.scambi_conclusi));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // update() selects tabs itself after a load; since the position then equals
                // currentPage, this check keeps that selection from starting another load.
                if (tab.getPosition() != TradeManager.getInstance().currentPage) {
                    TradeManager.loadTrades(activity, tab.getPosition(), false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The adapter keeps this exact list reference, so update() only shows new trades if
        // TradeManager puts them into this same list object.
        adapter = new TradeAdapter(TradeManager.getInstance().currentTrades);
        tradeList = (EmptyRecyclerView) view.findViewById(R.id.scambi_list);
        tradeList.setLayoutManager(new LinearLayoutManager(activity));
        tradeList.setAdapter(adapter);
        tradeList.setEmptyView(view.findViewById(R.id.emptyview), R.string.nessuno_scambio);

        Button newButton = (Button) view.findViewById(R.id.scambi_nuovo);
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the proposal screen for the same team through the host activity, under the
                // "leghe" tab.
                activity.openFragmentForTab(TradeProposalFragment.newInstance(team), "leghe");
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh load for this team: the page cache may hold another team's trades.
        TradeManager.loadTrades(activity, 0, true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Balances the registration in onAttach, so the singleton stops calling a fragment whose
        // activity is now null.
        TradeManager.getInstance().deleteObserver(this);
        activity = null;
    }

    /**
     * A trade list arrives with no argument; the team data (argument 1) is the proposal screen's.
     */
    @Override
    public void update(Observable observable, Object o) {
        // Also skips when the views were never built, since the adapter and tabs are created
        // together in onCreateView.
        if (o != null || adapter == null) {
            return;
        }
        // After a load currentPage may differ from the selected tab; selecting the matching tab
        // keeps tab and list in step, and onTabSelected then sees the same page and does not
        // reload.
        TabLayout.Tab tab = tabLayout.getTabAt(TradeManager.getInstance().currentPage);
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
        // Rebinding every row also recomputes which buttons show, since that depends on the
        // current page.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a dialog with the given title and a fixed confirmation text; action runs only on yes,
     * before the dialog is dismissed, and no does nothing but close it.
     */
    private void confirm(int title, final Runnable action) {
        AppDialog.Builder builder = new AppDialog.Builder(activity);
        builder.title(title);
        builder.content(R.string.confirm);
        builder.positiveButton(android.R.string.yes, new BaseDialog.ButtonCallback() {
            @Override
            public void onClick(vy dialog, int which) {
                action.run();
                dialog.dismiss();
            }
        });
        builder.negativeButton(android.R.string.no, new BaseDialog.ButtonCallback() {
            @Override
            public void onClick(vy dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.build().showDialog();
    }

    /**
     * Puts ", " only between names, so there is no leading or trailing separator; for example A, B
     * and C give "A, B, C", and an empty vector gives "".
     */
    private static String playerNames(Vector<Player> players) {
        StringBuilder names = new StringBuilder();
        for (Player p : players) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(p.name);
        }
        return names.toString();
    }

    /**
     * One row per trade: who proposes (teamOut: its players and credits go out) and who receives
     * (teamIn), with the actions the user's team may take while the trade is in progress.
     */
    class TradeAdapter extends RecyclerView.Adapter<TradeAdapter.TradeHolder> {
        /**
         * The same list object as TradeManager.currentTrades; the adapter only reads it.
         */
        private final java.util.List<TradeProposal> trades;

        TradeAdapter(java.util.List<TradeProposal> trades) {
            this.trades = trades;
        }

        @Override
        public int getItemCount() {
            return trades.size();
        }

        @Override
        public TradeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.scambi_list_item, parent, false);
            return new TradeHolder(row);
        }

        @Override
        public void onBindViewHolder(TradeHolder holder, int position) {
            // Final so that the click listeners below act on the trade of this row.
            final TradeProposal trade = trades.get(position);

            holder.teamOutView.setText(trade.teamOut.teamName);
            holder.teamInView.setText(trade.teamIn.teamName);
            holder.playersOutView.setText(playerNames(trade.playersOut));
            holder.playersInView.setText(playerNames(trade.playersIn));
            holder.creditsOutView.setText(getString(R.string.scambi_crediti, trade.creditsOut));
            holder.creditsInView.setText(getString(R.string.scambi_crediti, trade.creditsIn));

            // Buttons only appear on page 0, so concluded trades never offer an action.
            boolean inProgress = TradeManager.getInstance().currentPage == 0;
            // Teams are matched by fantasyId, so the row's team need not be the same object as
            // this fragment's.
            boolean received = trade.teamIn.fantasyId == team.fantasyId;
            boolean proposed = trade.teamOut.fantasyId == team.fantasyId;

            // All three visibilities are set on every bind because holders are recycled. Example:
            // on page 0, a trade whose teamIn is the user's team shows accept and reject and hides
            // cancel.
            holder.acceptButton.setVisibility(inProgress && received ? View.VISIBLE : View.GONE);
            holder.rejectButton.setVisibility(inProgress && received ? View.VISIBLE : View.GONE);
            holder.cancelButton.setVisibility(inProgress && proposed ? View.VISIBLE : View.GONE);

            // Listeners are replaced on every bind, so a recycled holder never acts on the trade
            // of an earlier row.
            holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm(R.string.accetta_scambio, new Runnable() {
                        @Override
                        public void run() {
                            TradeManager.acceptTrade(activity, trade);
                        }
                    });
                }
            });
            holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm(R.string.rifiuta_scambio, new Runnable() {
                        @Override
                        public void run() {
                            TradeManager.rejectTrade(activity, trade);
                        }
                    });
                }
            });
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm(R.string.annulla_scambio, new Runnable() {
                        @Override
                        public void run() {
                            TradeManager.cancelTrade(activity, trade);
                        }
                    });
                }
            });
        }

        /**
         * Looks up the row's views once, so binding does not search the layout each time.
         */
        class TradeHolder extends RecyclerView.ViewHolder {
            TextView teamOutView;
            TextView teamInView;
            TextView playersOutView;
            TextView playersInView;
            TextView creditsOutView;
            TextView creditsInView;
            Button acceptButton;
            Button rejectButton;
            Button cancelButton;

            TradeHolder(View row) {
                super(row);
                teamOutView = (TextView) row.findViewById(R.id.scambio_squadra_out);
                teamInView = (TextView) row.findViewById(R.id.scambio_squadra_in);
                playersOutView = (TextView) row.findViewById(R.id.scambio_calciatori_out);
                playersInView = (TextView) row.findViewById(R.id.scambio_calciatori_in);
                creditsOutView = (TextView) row.findViewById(R.id.scambio_crediti_out);
                creditsInView = (TextView) row.findViewById(R.id.scambio_crediti_in);
                acceptButton = (Button) row.findViewById(R.id.scambio_accetta);
                rejectButton = (Button) row.findViewById(R.id.scambio_rifiuta);
                cancelButton = (Button) row.findViewById(R.id.scambio_annulla);
            }
        }
    }
}
