/*
 * Shows the league's drawn player list for one team, split into four role tabs with a search box
 * and a filter dialog. Each tab shows how many players of its role the team holds against the
 * league limit. All list settings live in LeagueManager's tactics: the tabs set the role, search
 * sets the query and the dialog saves filter prefs, and each change calls
 * LeagueManager.refreshDrawnPlayers. Redraws happen in update() between onAttach registering the
 * fragment and onDetach removing it. Screen and filter events are logged to Analytics.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.view.EmptyRecyclerView;
import com.beldarix.nations.R;
import com.fp.materialdialog.MaterialDialog;
import com.fp.materialdialog.builder.DialogBuilder;
import com.google.android.material.tabs.TabLayout;

import java.util.Observable;
import java.util.Observer;

/**
 * Fragment listing players by role tab; it observes LeagueManager and PlayerCache and redraws the
 * list and tab counts when they notify.
 */
public class TransferListFragment extends Fragment implements Observer, TradeScreenCallbacks {

    private static String TAG = TransferListFragment.class.toString();

    /**
     * Analytics screen name, logged each time the filter dialog opens.
     */
    private static final String S_FILTER = "s_filtraOrdina";
    /**
     * Bundle key for the Team that newInstance stores and onCreate reads.
     */
    private static final String S_ARG_SQUADRA = "fsquadra";

    private EmptyRecyclerView recyclerView;

    private TabLayout tabLayout;

    /**
     * Adapter for the filter dialog's rows; it is created in onCreateView and reused by every
     * dialog opened after that.
     */
    private FilterAdapter squadAdapter;
    /**
     * Player list adapter; it is null until onCreateView, which is why update() checks it.
     */
    private PlayerListAdapter calendarAdapter;

    private BeldaRixHome host;

    /**
     * filterText is the query last sent to tactics and stays empty unless the typed text is over
     * two characters. lastQuery is the raw typed text, used to refill the search box when the menu
     * is rebuilt.
     */
    private String filterText = "";
    private String lastQuery = "";
    private SearchView searchView;
    private Team squad;

    /**
     * onCreate reads the team from these arguments, so the fragment is expected to be built here.
     */
    public static TransferListFragment newInstance(final Team squad) {
        final TransferListFragment fragment = new TransferListFragment();
        final Bundle args = new Bundle();
        args.putSerializable(S_ARG_SQUADRA, squad);
        fragment.setArguments(args);
        return fragment;
    }

    private void showActionBar() {
        ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    private void showFilterDialog() {

        // Prefs are reloaded before the adapter is filled, so the rows open at the saved state.
        LeagueManager.getInstance().tactics.loadPrefs(host);

        squadAdapter.populateFilters(LeagueManager.getInstance().tactics);
        final DialogBuilder fdb = new DialogBuilder(host);
        fdb.customView(R.layout.fragment_recyclerview);
        fdb.cancelable(true);
        fdb.positiveButton(android.R.string.ok, new MaterialDialog.ButtonCallback() {
            @Override
            public void onClick(@NonNull vy dialogHandle, int which) {
                // OK saves the edited filters, logs the resulting filter request with its
                // referral, and refreshes the drawn players before closing.
                LeagueManager.getInstance().tactics.savePrefs(host);
                Analytics.EventBuilder e = LeagueManager.getInstance().tactics.buildFilterRequest(host);
                e.setReferral("svincolati");
                e.log();

                LeagueManager.refreshDrawnPlayers(host);
                dialogHandle.dismiss();
            }
        });
        fdb.negativeButton(R.string.reset, new MaterialDialog.ButtonCallback() {
            @Override
            public void onClick(@NonNull vy dialogHandle, int which) {

                // Reset clears stored prefs and then reloads them, so tactics take whatever
                // loadPrefs yields with nothing stored. The rows are refilled from that before the
                // refresh.
                LeagueManager.getInstance().tactics.clearPrefs(host);
                LeagueManager.getInstance().tactics.loadPrefs(host);
                Analytics.EventBuilder e = LeagueManager.getInstance().tactics.buildFilterRequest(host);
                e.setReferral("svincolati");
                e.log();


                squadAdapter.populateFilters(LeagueManager.getInstance().tactics);
                LeagueManager.refreshDrawnPlayers(host);
                dialogHandle.dismiss();
            }
        });

        MaterialDialog dialog = fdb.build();
        // The filter rows go into the dialog's custom view, which is inflated from the layout
        // given to customView.
        RecyclerView listView = (RecyclerView) dialog.getCustomView().findViewById(R.id.recyclerview_list);
        listView.setLayoutManager(new LinearLayoutManager(host));
        listView.setAdapter(squadAdapter);
        dialog.showDialog();

        Analytics.EventBuilder e = Analytics.ScreenBuilder.create(host);
        e.setName(S_FILTER);
        e.log();

    }

    /**
     * The host must be a BeldaRixHome; any other context fails here with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // host serves as the Context for prefs, analytics, inflation and refreshes throughout
            // the fragment.
            host = (BeldaRixHome) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onViewSelected");
        }

        // Registered here and removed in onDetach, so notifications can arrive before onCreateView
        // has built the views.
        LeagueManager.getInstance().addObserver(this);
        PlayerCache.getInstance().addObserver(this);

        LeagueManager.getInstance().tactics.loadPrefs(host);

    }

    @Override
    public boolean onBackPressed() {
        boolean consumed = false;
        // searchView is set in onCreateOptionsMenu. Back is consumed only when the search box is
        // expanded, and the box is then collapsed.
        if (!searchView.isIconified()) {
            searchView.onActionViewCollapsed();
            consumed = true;
        }
        return consumed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        // onResume uses this team to tag the screen event.
        squad = (Team) b.getSerializable(S_ARG_SQUADRA);

        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.mercato_sc_list_ab_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_hint_asta));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Only queries over two characters are applied. Typing "ro" stores it in lastQuery
                // but applies "", so nothing refreshes if the filter was already empty. Typing
                // "rom" applies and refreshes, and deleting back to "ro" applies "" and refreshes
                // again.
                lastQuery = newText;
                newText = (newText.length() > 2) ? newText : "";

                if (!filterText.equals(newText)) {
                    filterText = newText;
                    LeagueManager.getInstance().tactics.setSearchQuery(filterText);
                    LeagueManager.refreshDrawnPlayers(host);
                }
                return true;

            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing clears the applied query but keeps lastQuery; returning false lets
                // SearchView do its default close.
                filterText = "";
                LeagueManager.getInstance().tactics.setSearchQuery(filterText);
                LeagueManager.refreshDrawnPlayers(host);
                return false;
            }
        });

        // When the menu is rebuilt while text is still typed, the box is expanded and refilled
        // without submitting.
        if (lastQuery != null && lastQuery.length() > 0) {
            searchView.setIconified(false);
            searchView.setQuery(lastQuery, false);

        }
        MenuItem item = menu.findItem(R.id.action_filter);
        // The filter action is shown here; its click is handled in onOptionsItemSelected.
        if (item != null) {
            item.setVisible(true);
        }

        showActionBar();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_mercato_cal_list, container, false);

        recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.sc_cal_list);
        recyclerView.setHasFixedSize(true);

        // The adapter shares LeagueManager's drawnPlayers list, so changes there show after
        // notifyDataSetChanged without a new adapter.
        calendarAdapter = new PlayerListAdapter(host, LeagueManager.getInstance().drawnPlayers, LeagueManager.getInstance().tactics);

        recyclerView.setAdapter(calendarAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(host));

        View empty = rootView.findViewById(R.id.emptyview);
        recyclerView.setEmptyView(empty, R.string.no_players_found);

        tabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {

                // Tab positions 0 to 3 stand for roles 1 to 4. A newly chosen role is saved to
                // prefs and the list is redrawn.
                LeagueManager.getInstance().tactics.setRole(tab.getPosition() + 1);
                LeagueManager.getInstance().tactics.savePrefs(host);
                LeagueManager.refreshDrawnPlayers(host);

            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {

            }
        });
        // Tabs are added in role order, so the tab index equals role minus one, which update()
        // relies on. Only the tab for the stored role is added as selected.
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabIndicator(1)), LeagueManager.getInstance().tactics.getRole() == 1 ? true : false);
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabIndicator(2)), LeagueManager.getInstance().tactics.getRole() == 2 ? true : false);
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabIndicator(3)), LeagueManager.getInstance().tactics.getRole() == 3 ? true : false);
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabIndicator(4)), LeagueManager.getInstance().tactics.getRole() == 4 ? true : false);

        // Counts use the first of LeagueManager's teams; with no teams, the null makes
        // updateTabCounts do nothing.
        updateTabCounts(LeagueManager.getInstance().league, LeagueManager.getInstance().cart, LeagueManager.getInstance().teams.size() > 0 ? LeagueManager.getInstance().teams.get(0) : null);

        // The adapter is created here, so the filter dialog needs the view to exist first.
        squadAdapter = new FilterAdapter(host);
        squadAdapter.populateFilters(LeagueManager.getInstance().tactics);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LeagueManager.getInstance().deleteObserver(this);
        PlayerCache.getInstance().deleteObserver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item except the filter action goes to the default handling.
        if (item.getItemId() != R.id.action_filter) return super.onOptionsItemSelected(item);

        showFilterDialog();

        return true;


    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.EventBuilder e = Analytics.ScreenBuilder.create(host);
        e.setName("s_svincolati");
        // The screen event tags the league as offline when the team's league is set and as online
        // otherwise, and adds the league's auction type.
        e.putString("legaType", squad.isLeagueSet() ? "offline" : "online");
        e.putInt("tipoAcquisti", LeagueManager.getInstance().league.auctionType);
        e.log();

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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts PlayerCache live updates once the view exists; PlayerCache notifications reaching
        // update() then redraw the list.
        PlayerCache.startLiveUpdate(host, 0);
    }

    /**
     * Builds the custom tab view for roles 1 to 4, each with its own colour and icon. The count
     * text is only coloured here; updateTabCounts fills it in.
     */
    public View createTabIndicator(final int ruolo) {
        View tab = LayoutInflater.from(host).inflate(R.layout.mercato_cal_list_tab_indicator, null);
        ImageView tabIcon = (ImageView) tab.findViewById(R.id.ruolo_icon);
        TextView tabAcquisti = (TextView) tab.findViewById(R.id.ruolo_acquisti);

        int textColor = 0;
        int tabIconImage = 0;

        switch (ruolo) {
            case 1:
                textColor = R.color.color_P;
                tabIconImage = R.drawable.id_ruolo_1_txt;
                break;
            case 2:
                textColor = R.color.color_D;
                tabIconImage = R.drawable.id_ruolo_2_txt;
                break;
            case 3:
                textColor = R.color.color_C;
                tabIconImage = R.drawable.id_ruolo_3_txt;
                break;
            case 4:
                textColor = R.color.color_A;
                tabIconImage = R.drawable.id_ruolo_4_txt;
        }

        tabIcon.setImageResource(tabIconImage);


        tabAcquisti.setTextColor(ContextCompat.getColor(host, textColor));

        return tab;
    }

    public void updateTabCounts(final League2 league, final Cart c, Team fSquadra) {
        // A null league or team skips the update. When both are present, the cart c must be
        // non-null.
        if (league == null || fSquadra == null) return;

        int maxGk = league.goalkeepers;
        int maxD = league.defenders;
        int maxC = league.midfielders;
        int maxA = league.attackers;

        int currGk = fSquadra.goalkeepers;
        int currD = fSquadra.defenders;
        int currC = fSquadra.midfielders;
        int currA = fSquadra.attackers;

        // Current count is the team's count plus players bought minus players sold in the cart.
        // For example, 2 goalkeepers with 1 bought and 0 sold against a limit of 3 shows "3/3". An
        // unlimited league shows the infinite string in place of the limit.
        currGk = currGk + c.countBought(1) - c.countSold(1);
        currD = currD + c.countBought(2) - c.countSold(2);
        currC = currC + c.countBought(3) - c.countSold(3);
        currA = currA + c.countBought(4) - c.countSold(4);


        // Text is written only once all four tabs exist, that is, after onCreateView has added
        // them.
        if (tabLayout.getTabCount() == 4) {
            ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.ruolo_acquisti)).setText(league.isUnlimited() ? currGk + "/" + getString(R.string.infinite) : currGk + "/" + maxGk);
            ((TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.ruolo_acquisti)).setText(league.isUnlimited() ? currD + "/" + getString(R.string.infinite) : currD + "/" + maxD);
            ((TextView) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.ruolo_acquisti)).setText(league.isUnlimited() ? currC + "/" + getString(R.string.infinite) : currC + "/" + maxC);
            ((TextView) tabLayout.getTabAt(3).getCustomView().findViewById(R.id.ruolo_acquisti)).setText(league.isUnlimited() ? currA + "/" + getString(R.string.infinite) : currA + "/" + maxA);
        }
    }

    /**
     * LeagueManager events are passed as an Integer: 2 reselects the tab for the stored role, 0 and 3
     * redraw the list and counts; others are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        // PlayerCache changes redraw only the rows; tab counts stay as they are.
        if (observable instanceof PlayerCache) {

            if (calendarAdapter != null)
                calendarAdapter.notifyDataSetChanged();

        } else if (observable instanceof LeagueManager) {
            // A null or non-Integer payload from LeagueManager would throw here.
            Integer event = (Integer) data;
            switch (event.intValue()) {
                case 2:
                    // Selects the tab at index role - 1. If that differs from the current tab,
                    // onTabSelected saves the role and refreshes the list.
                    tabLayout.getTabAt(LeagueManager.getInstance().tactics.getRole() - 1).select();
                    break;

                case 0:
                case 3:

                    if (calendarAdapter != null) {
                        calendarAdapter.notifyDataSetChanged();
                    }

                    // Counts are recomputed from the current league, cart and first team.
                    updateTabCounts(LeagueManager.getInstance().league, LeagueManager.getInstance().cart, LeagueManager.getInstance().teams.size() > 0 ? LeagueManager.getInstance().teams.get(0) : null);

                    break;
            }
        }
    }
}
