/*
 * Lets the user build a two-sided trade: what side one offers (teamOut, playersOut, creditsOut)
 * and what it asks from side two (teamIn, playersIn, creditsIn). Data reaches the screen through
 * TradeManager's observer notifications; onViewCreated starts loadTradeDetail, a notification with
 * argument 1 sets side one and fills the spinner, and every notification redraws both sides
 * through refreshCredits. User actions (spinner choice, player picker, credit pickers, row taps)
 * write straight into pendingTrade and then notify or redraw. The views and adapters bound in
 * onCreateView must exist before update runs. The send button hands the whole pendingTrade to
 * TradeManager.createTrade.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;
import com.fp.materialdialog.AppDialog;
import com.fp.materialdialog.BaseDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Screen for composing a trade proposal between the user's team (side one) and a team picked in
 * the spinner (side two). All state lives in TradeManager.getInstance().pendingTrade, so the view
 * is rebuilt from that shared object on every observer update rather than kept locally.
 */
public class TradeProposalFragment extends Fragment implements Observer, TradeScreenCallbacks {

    static {
        TradeProposalFragment.class.toString();
    }

    /**
     * Argument key written by newInstance and read in onCreate.
     */
    private static final String INFO_SQUADRA = "fsquadra";

    public static TradeProposalFragment newInstance(Team f) {
        TradeProposalFragment fragment = new TradeProposalFragment();
        Bundle args = new Bundle();
        args.putSerializable(INFO_SQUADRA, f);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onAttach and cleared in onDetach; callbacks that can run late check it for null
     * before use.
     */
    private BeldaRixHome activity;

    /**
     * These view fields are bound again on every onCreateView, because the retained instance
     * outlives its views.
     */
    TextView teamOneName;
    Spinner teamSpinner;

    ImageView teamOneLogo;
    ImageView teamTwoLogo;

    TextView teamOneCredits;
    TextView teamTwoCredits;

    TextView teamOneTotalCredits;
    TextView teamTwoTotalCredits;

    LinearLayout teamOneCreditsPanel;
    LinearLayout teamTwoCreditsPanel;

    RecyclerView teamOneList;
    RecyclerView teamTwoList;

    Button addPlayerOneButton;
    Button addPlayerTwoButton;

    Button sendButton;

    /**
     * Starts empty in onCreateView and is filled with TradeManager.otherTeams when update gets
     * argument 1.
     */
    SquadSpinnerAdapter teamAdapter;

    /**
     * teamOneAdapter shows playersOut and teamTwoAdapter shows playersIn, both as removable rows.
     */
    m teamOneAdapter;
    m teamTwoAdapter;

    /**
     * Stays -1 until the spinner reports a choice, and while it is -1 the side-two picker offers
     * nobody. The spinner position is used directly as an index into otherTeams, the list update
     * gives to the spinner adapter.
     */
    int selectedTeamIndex = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activity = (BeldaRixHome) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }

        // The observer is registered at attach and removed at detach, so update() only runs while
        // activity is set. Callbacks that run asynchronously are not covered by this pairing.
        TradeManager.getInstance().addObserver(this);
    }

    @Override
    public boolean onBackPressed(){
        // Leaving with a non-empty proposal asks for confirmation first. Returning true tells the
        // caller the back press was handled here; returning false lets normal navigation go ahead.
        if (!TradeManager.getInstance().pendingTrade.isEmpty()) {

            // The dialog is only shown here; clearing and navigating happen in its yes callback,
            // so the back press is consumed even if the user answers no.
            AppDialog.Builder builder = new AppDialog.Builder(activity);
            builder.title(R.string.info);
            builder.content(R.string.scambi_exit_confirm);
            builder.positiveButton(android.R.string.yes, new BaseDialog.ButtonCallback() {
                @Override
                public void onClick(vy dialog, int which) {
                    // The proposal is cleared before navigating, so the shared pendingTrade does
                    // not carry stale entries into the next time this screen is used.
                    TradeManager.getInstance().pendingTrade.clear();
                    // activity can be null after onDetach, which is why it is checked before use.
                    if (activity != null) activity.onBackPressed();
                    dialog.dismiss();
                }
            });
            builder.negativeButton(android.R.string.no, new BaseDialog.ButtonCallback() {
                @Override
                public void onClick(vy dialog, int which) {
                    dialog.dismiss();
                }
            });
            BaseDialog dialog = builder.build();
            dialog.showDialog();

            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The serialized team argument is read but not stored. Side one is filled from myTeam in
        // update() instead.
        final Team squadra = (Team) getArguments().getSerializable(INFO_SQUADRA);

        // The retained instance keeps its adapters and fields across configuration changes, while
        // the views are inflated again in onCreateView.
        setRetainInstance(true);
        // Needed so onCreateOptionsMenu runs and sets the screen title.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        activity.setFragmentTitle(this, getString(R.string.new_scambio), "");
        // Clearing before super drops any items added to the menu before this call.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scambi_new, container, false);

        teamOneName = (TextView) view.findViewById(R.id.scambi_squadra_1);
        teamSpinner = (Spinner) view.findViewById(R.id.scambi_squadra_2);

        teamOneLogo = (ImageView) view.findViewById(R.id.scambi_logo_squadra_1);
        teamTwoLogo = (ImageView) view.findViewById(R.id.scambi_logo_squadra_2);

        teamOneCredits = (TextView) view.findViewById(R.id.scambi_crediti_squadra_1);
        teamTwoCredits = (TextView) view.findViewById(R.id.scambi_crediti_squadra_2);

        teamOneTotalCredits = (TextView) view.findViewById(R.id.scambi_crediti_totali_squadra_1);
        teamTwoTotalCredits = (TextView) view.findViewById(R.id.scambi_crediti_totali_squadra_2);

        teamOneList = (RecyclerView) view.findViewById(R.id.scambi_list_squadra_1);
        teamTwoList = (RecyclerView) view.findViewById(R.id.scambi_list_squadra_2);

        teamOneCreditsPanel = (LinearLayout) view.findViewById(R.id.scambi_crediti_panel_squadra_1);
        teamTwoCreditsPanel = (LinearLayout) view.findViewById(R.id.scambi_crediti_panel_squadra_2);

        addPlayerOneButton = (Button) view.findViewById(R.id.scambi_add_calciatore_squadra_1);
        addPlayerTwoButton = (Button) view.findViewById(R.id.scambi_add_calciatore_squadra_2);

        sendButton = (Button)view.findViewById(R.id.scambi_invia_proposta);
        // The trade is only sent after the user confirms in a yes/no dialog.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppDialog.Builder builder = new AppDialog.Builder(activity);
                builder.title(R.string.invia_proposta);
                builder.content(R.string.confirm);
                builder.positiveButton(android.R.string.yes, new BaseDialog.ButtonCallback() {
                    @Override
                    public void onClick(vy dialog, int which) {

                        // The proposal object itself is sent. It is cleared only on success, so
                        // after an error the user's selections remain for another try.
                        TradeManager.createTrade(activity, TradeManager.getInstance().pendingTrade, new JsonResultListener() {
                            @Override
                            public void onStart() {
                                // The analytics event is logged when the request starts, whatever
                                // its result.
                                Analytics.EventBuilder b = Analytics.EventBuilder.create(activity);
                                b.setName("e_scambioCrea");
                                b.log();
                            }

                            @Override
                            public void onSuccess(org.json.b response) {
                                TradeManager.getInstance().pendingTrade.clear();
                                // After a successful send the screen is left, since the proposal
                                // it showed is now empty.
                                if (activity != null) activity.onBackPressed();
                            }

                            @Override
                            public void onError() {

                            }
                        });

                        // The confirmation closes right after the request starts, without waiting
                        // for its result.
                        dialog.dismiss();

                    }
                });
                builder.negativeButton(android.R.string.no, new BaseDialog.ButtonCallback() {
                    @Override
                    public void onClick(vy dialog, int which) {
                        dialog.dismiss();
                    }
                });
                BaseDialog dialog = builder.build();
                dialog.showDialog();
            }
        });

        // Tapping side one's credits opens a number picker, but only once teamOut is known;
        // refreshCredits also disables this panel when the team has 0 credits.
        teamOneCreditsPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TradeManager.getInstance().pendingTrade.teamOut != null) {

                    AppDialog.Builder builder = new AppDialog.Builder(activity);
                    builder.title(R.string.inserisci_crediti);
                    builder.customView(R.layout.numberpicker);
                    builder.negativeButton(R.string.cancel, new BaseDialog.ButtonCallback() {
                        @Override
                        public void onClick(vy dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.positiveButton(R.string.ok, new BaseDialog.ButtonCallback() {
                        @Override
                        public void onClick(vy dialog, int which) {
                            // The picker is looked up again in the dialog's custom view, because
                            // the one configured below is a local of the outer listener.
                            NumberPicker nPicker = (NumberPicker) ((AppDialog)dialog).getCustomView().findViewById(R.id.numberpicker);
                            int i = nPicker.getValue();
                            // The picker's maximum already limits the value to the team's credits.
                            // This check also guards against teamOut having changed between
                            // opening the dialog and pressing OK. An out-of-range value leaves
                            // creditsOut as it was, but the labels are still redrawn.
                            if (i > TradeManager.getInstance().pendingTrade.teamOut.credits) {
                                Toast.makeText(activity, "Errore", Toast.LENGTH_LONG).show();
                            } else {
                                TradeManager.getInstance().pendingTrade.creditsOut = i;
                            }

                            // Redraws directly instead of notifying observers, since only the
                            // credit labels change.
                            refreshCredits();
                            dialog.dismiss();
                        }
                    });
                    BaseDialog dialog = builder.build();

                    NumberPicker nPicker = (NumberPicker) dialog.getCustomView().findViewById(R.id.numberpicker);
                    // The range is 0 to the team's credits. The current creditsOut is set after
                    // the range, because NumberPicker clamps setValue to the limits already in
                    // place.
                    nPicker.setMaxValue(TradeManager.getInstance().pendingTrade.teamOut.credits);
                    nPicker.setMinValue(0);
                    nPicker.setValue(TradeManager.getInstance().pendingTrade.creditsOut);
                    dialog.showDialog();
                }
            }
        });
        // Side-two counterpart of the panel above, acting on teamIn and creditsIn.
        teamTwoCreditsPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (TradeManager.getInstance().pendingTrade.teamIn != null) {

                    AppDialog.Builder builder = new AppDialog.Builder(activity);
                    builder.title(R.string.inserisci_crediti);
                    builder.customView(R.layout.numberpicker);
                    builder.negativeButton(R.string.cancel, new BaseDialog.ButtonCallback() {
                        @Override
                        public void onClick(vy dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.positiveButton(R.string.ok, new BaseDialog.ButtonCallback() {
                        @Override
                        public void onClick(vy dialog, int which) {
                            NumberPicker nPicker = (NumberPicker) ((AppDialog)dialog).getCustomView().findViewById(R.id.numberpicker);
                            int i = nPicker.getValue();
                            // Same rule as side one, checked against teamIn's credits.
                            if (i > TradeManager.getInstance().pendingTrade.teamIn.credits) {
                                Toast.makeText(activity, "Errore", Toast.LENGTH_LONG).show();
                            } else {
                                TradeManager.getInstance().pendingTrade.creditsIn = i;
                            }

                            refreshCredits();
                            dialog.dismiss();
                        }
                    });
                    BaseDialog dialog = builder.build();

                    View content = dialog.getCustomView();
                    NumberPicker nPicker = (NumberPicker) content.findViewById(R.id.numberpicker);
                    nPicker = (NumberPicker) content.findViewById(R.id.numberpicker);
                    // Same range-then-value order as side one, so the saved creditsIn is kept
                    // instead of being clamped by the default limits.
                    nPicker.setMaxValue(TradeManager.getInstance().pendingTrade.teamIn.credits);
                    nPicker.setMinValue(0);
                    nPicker.setValue(TradeManager.getInstance().pendingTrade.creditsIn);
                    dialog.showDialog();
                }
            }
        });

        // Built with an empty list so the spinner has an adapter before the team list arrives.
        teamAdapter = new SquadSpinnerAdapter(activity, new Vector<SquadEntry>());
        teamSpinner.setAdapter(teamAdapter);
        teamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Kept so showPlayerPicker can find this team's roster in otherTeams.
                selectedTeamIndex = i;

                SquadEntry entry = teamAdapter.getTeams().get(i);
                // Changing the opponent resets credits and players asked from it, as those
                // belonged to the previous team.
                TradeManager.getInstance().pendingTrade.teamIn = entry.team;
                TradeManager.getInstance().pendingTrade.creditsIn = 0;
                // clear() empties the vector in place rather than replacing it, so teamTwoAdapter
                // keeps showing the same object.
                TradeManager.getInstance().pendingTrade.playersIn.clear();

                // update treats a null argument as redraw-only, so this just refreshes both sides
                // with the new opponent.
                TradeManager.getInstance().notifyObservers();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // true picks from the user's roster into playersOut; false, below, picks from the
        // opponent's roster into playersIn.
        addPlayerOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPlayerPicker(true);
            }
        });

        addPlayerTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPlayerPicker(false);
            }
        });

        // Both adapters wrap the pendingTrade vectors themselves, not copies. Removing a row in a
        // list therefore edits the proposal directly. Because of this, pendingTrade.playersOut and
        // playersIn must stay the same objects for as long as this view exists.
        teamOneAdapter = new m(activity, TradeManager.getInstance().pendingTrade.playersOut, true);
        teamOneList.setAdapter(teamOneAdapter);
        // The layout manager is subclassed only to return true from canScrollVertically.
        teamOneList.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });

        teamTwoAdapter = new m(activity, TradeManager.getInstance().pendingTrade.playersIn, true);
        teamTwoList.setAdapter(teamTwoAdapter);
        teamTwoList.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing activity here lets late callbacks see that the fragment is gone.
        activity = null;
        // Unregistering pairs with addObserver in onAttach, so a detached fragment gets no more
        // update calls.
        TradeManager.getInstance().deleteObserver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch(id){
            case R.id.action_refresh:{
                // Refresh reloads the trade list for TradeManager's currentPage; the third
                // argument is passed as true.
                TradeManager.loadTrades(activity, TradeManager.getInstance().currentPage, true);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // A screen event is logged on every resume, not only the first one.
        Analytics.EventBuilder b = Analytics.ScreenBuilder.create(activity);
        b.setName("s_scambioCrea");
        b.log();
    }

    /**
     * Loads the trade data and leaves the screen if loading fails.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The load result is not read here. Data reaches the screen through observer
        // notifications, and a failed load pops this screen.
        TradeManager.loadTradeDetail(activity, new JsonResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(org.json.b response) {

            }

            @Override
            public void onError() {
                // This callback can arrive after onDetach has set activity to null.
                if (activity != null) activity.onBackPressed();
            }
        });
    }

    /**
     * Adapter for a vector of players. It is used both for the two proposal lists (removable rows,
     * where tapping a row removes it) and for the picker dialog (non-removable rows, where taps go
     * to clickListener).
     */
    public class m extends RecyclerView.Adapter<m.b> {

        /**
         * Only consulted by the ViewHolder's own listener, which removable rows replace, so only
         * picker adapters use it.
         */
        private ItemClickListener clickListener;
        private final boolean removable;
        /**
         * The vector is kept by reference, so removals here change the caller's vector.
         */
        private final Vector<Player> players;

        public Player getPlayer(int index) {
            return players.get(index);
        }

        /**
         * The context argument is not stored; binding uses the outer fragment's activity instead.
         */
        public m(Context context, Vector<Player> coll, boolean removable) {
            this.players = coll;
            this.removable = removable;
        }

        public int getItemCount() {
            return players.size();
        }

        public void onBindViewHolder(@NonNull b holder, final int position) {
            Player v = getPlayer(position);

            final Player player = v;

            holder.nameView.setText(player.name);
            // Only the first three characters of the club name are shown.
            holder.clubView.setText(AppUtils.firstThreeChars(player.clubName));
            // Role 0 means no icon. Any other value selects the drawable named
            // drawable/id_ruolo_<role>, for example role 2 gives id_ruolo_2.
            if (player.role != 0) {
                String resourceName = "drawable/id_ruolo_"+player.role;
                holder.roleIcon.setImageDrawable(AppUtils.getDrawableByName(activity, resourceName));
            } else {
                holder.roleIcon.setImageDrawable(null);
            }

            // In removable mode, the row listener set here replaces the ViewHolder listener
            // installed in onCreateViewHolder, so clickListener is never called for removable
            // lists.
            if (removable) {
                holder.removeIcon.setVisibility(removable ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(removable ? new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row is looked up by identity at the moment of the click rather than
                        // by the bound position, because earlier removals shift positions without
                        // rebinding this row.
                        int index = players.indexOf(player);
                        if (index >= 0) {
                            // Removing a row does not notify TradeManager's observers; the change
                            // is visible because this adapter shows pendingTrade's own vector.
                            players.remove(index);
                            notifyItemRemoved(index);
                        }
                    }
                } : null);
            }
        }

        @NonNull
        public b onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
            // Removable rows use the layout with a remove icon; picker rows use the roster layout
            // without it.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(removable ? R.layout.scambi_calciatore_list_item : R.layout.scambi_rosa_calciatore_list_item,
                            parent, false);

            b holder = new b(itemView);
            // The holder listens to its own row; for removable lists onBindViewHolder replaces
            // this listener.
            itemView.setOnClickListener(holder);
            return holder;
        }

        public void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public class b extends RecyclerView.ViewHolder implements View.OnClickListener {


            public ImageView roleIcon;
            public TextView nameView;
            public TextView clubView;
            public ImageView removeIcon;

            private View itemView;

            /**
             * Views are looked up once per holder and reused on every bind.
             */
            public b(View itemView) {

                super(itemView);
                roleIcon = (ImageView) itemView.findViewById(R.id.calciatore_role);
                nameView = (TextView) itemView.findViewById(R.id.calciatore_name);
                clubView = (TextView) itemView.findViewById(R.id.calciatore_club);

                this.itemView = itemView;

                // removeIcon only exists in the removable layout, so it stays null for picker
                // rows.
                if (removable) {
                    removeIcon = (ImageView) itemView.findViewById(R.id.calciatore_remove_icon);
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION while a layout is pending, and the
                    // listener receives that value unchanged.
                    clickListener.onItemClick(v, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Redraws each side only once its team is known: crest, chosen credits over the team's total,
     * panel state, and its player list. A side whose team is still null keeps whatever it showed
     * before.
     */
    private void refreshCredits() {

        // This matrix is set to zero saturation but is never applied to a view in this method.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);


        if (TradeManager.getInstance().pendingTrade.teamOut != null) {

            int credits = TradeManager.getInstance().pendingTrade.creditsOut;
            Team team = TradeManager.getInstance().pendingTrade.teamOut;

            // Only side one sets a name label; side two's team is shown by the spinner.
            teamOneName.setText(team.teamName);

            // The stemma_orig crest is shown while loading and if the load fails; fit and
            // centerInside scale the image to fit within the view.
            RequestCreator picco = Picasso.get().load(team.crestUrl);
            picco.placeholder(R.drawable.stemma_orig);
            picco.error(R.drawable.stemma_orig);
            picco.fit();
            picco.centerInside();
            picco.into(teamOneLogo);
            // The two labels read as chosen over total. Example: creditsOut 15 of 40 gives "15"
            // and "/ 40".
            teamOneCredits.setText(credits+"");
            teamOneTotalCredits.setText("/ "+String.valueOf(team.credits));

            // A team with 0 credits cannot offer any, so its panel is disabled and dimmed to half
            // alpha.
            teamOneCreditsPanel.setEnabled(team.credits > 0);
            teamOneCreditsPanel.setAlpha((float) (team.credits > 0 ? 1.0 : 0.5));

            // Refreshes the list so players added to playersOut elsewhere show up.
            teamOneAdapter.notifyDataSetChanged();
        }

        if (TradeManager.getInstance().pendingTrade.teamIn != null) {
            int credits = TradeManager.getInstance().pendingTrade.creditsIn;
            Team team = TradeManager.getInstance().pendingTrade.teamIn;

            RequestCreator picco = Picasso.get().load(team.crestUrl);
            picco.placeholder(R.drawable.stemma_orig);
            picco.error(R.drawable.stemma_orig);
            picco.fit();
            picco.centerInside();
            picco.into(teamTwoLogo);

            teamTwoCredits.setText(credits+"");
            teamTwoTotalCredits.setText("/ "+String.valueOf(team.credits));

            teamTwoCreditsPanel.setEnabled(team.credits > 0);
            teamTwoCreditsPanel.setAlpha((float) (team.credits > 0 ? 1.0 : 0.5));

            teamTwoAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Shows a dialog listing the players of one side who are not yet in the proposal; picking one
     * adds it to that side and closes the dialog.
     */
    public void showPlayerPicker(final boolean teamOne) {
        AppDialog.Builder builder = new AppDialog.Builder(activity);
        builder.title(R.string.scegli_calciatore);
        builder.cancelable(true);

        Vector<Player> players;

        // If myTeam is still null, side one falls through to the other-team branch, so it can end
        // up offering the selected opponent's roster.
        if (teamOne && TradeManager.getInstance().myTeam != null) {
            SquadEntry selectedTeam = TradeManager.getInstance().myTeam;
            players = selectedTeam.players;
        } else if (selectedTeamIndex >= 0 && TradeManager.getInstance().otherTeams.get(selectedTeamIndex) != null) {
            SquadEntry selectedTeam = TradeManager.getInstance().otherTeams.get(selectedTeamIndex);
            players = selectedTeam.players;
        } else {
            players = new Vector<>();
        }

        // The picker works on a copy, so removing players who are already in the proposal does not
        // shrink the team's own roster. Example: a roster of 25 with 3 already chosen shows 22
        // candidates.
        final Vector<Player> candidates = new Vector<>(players);
        final TradeProposal proposal = TradeManager.getInstance().pendingTrade;

        // removeAll compares with equals, so players already in the matching proposal list are
        // left out.
        candidates.removeAll(teamOne ? proposal.playersOut : proposal.playersIn);

        final AppDialog dialog;

        // With no candidates left, a plain message dialog is shown instead of an empty list.
        if (candidates.size() > 0) {
            builder.customView(R.layout.fragment_recyclerview);
            AppDialog contentDialog = builder.build();
            RecyclerView recyclerView = (RecyclerView)contentDialog.getCustomView().findViewById(R.id.recyclerview_list);
            // A non-removable adapter, so row taps reach the click listener set next.
            m adapter = new m(activity, candidates, false);
            final AppDialog finalDialog = contentDialog;
            adapter.setClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // position indexes candidates, the filtered copy, not the team roster, because
                    // this adapter was built over candidates.
                    if (teamOne) {
                        TradeManager.getInstance().pendingTrade.playersOut.add(candidates.get(position));
                    } else {
                        TradeManager.getInstance().pendingTrade.playersIn.add(candidates.get(position));
                    }

                    // notifyObservers reaches update(), which calls refreshCredits and
                    // notifyDataSetChanged, so the added player shows up in the proposal list
                    // without any direct adapter call here.
                    TradeManager.getInstance().notifyObservers();

                    // The picker closes after one pick; adding another player means opening it
                    // again.
                    finalDialog.dismiss();
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);

            dialog = contentDialog;
        } else {
            builder.content(R.string.no_players_available);
            dialog = builder.build();
        }

        dialog.showDialog();
    }

    @Override
    public void update(Observable observable, Object o) {

        // A notification argument of 1 is the signal that sets side one to the user's own team and
        // fills the spinner with the other teams. Any other argument, or null, only redraws
        // credits and lists. The cast assumes the argument is an Integer whenever it is not null.
        if (o != null && ((Integer)o).intValue() == 1) {
            // Argument 1 requires myTeam to be set, since its team is read without a null check.
            TradeManager.getInstance().pendingTrade.teamOut = TradeManager.getInstance().myTeam.team;
            // The spinner list is replaced, so selectedTeamIndex must refer to positions in this
            // same otherTeams list.
            teamAdapter.setTeams(TradeManager.getInstance().otherTeams);
        }

        // This runs on every notification, including the ones sent after spinner changes and
        // player picks, so it is the single place that redraws both sides.
        refreshCredits();
    }
}
