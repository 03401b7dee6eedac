/*
 * Hosts a ViewPager2 of the league market with tabs titled by the adapter: free agents first, one
 * squad page per team, and the summary last. The page list is built from the team names copied
 * into shownTeams when the view is made, and it is rebuilt only when LeagueManager's names differ
 * from that copy. The fragment observes LeagueManager from attach to detach. A reload redraws the
 * free agents and may remake pages, and a slot's request for a player jumps to the free agents.
 * Back presses go to the page on screen.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The market of a league whose rosters are put together on the device (the league menu's
 * COMPONI_ROSA and COMPONI_ROSE, and AREA_MERCATO of an on-device team): one tab per page, first
 * the free agents (TransferListFragment, which buys through hh.t.e), then one page per team of
 * the league with its squad (SquadPlayersFragment, not standalone, so its sell and "+" buttons
 * show), last the summary of the teams (TeamListFragment). The league is loaded into
 * LeagueManager, which this screen and its pages observe.
 */
public class RosterEditorFragment extends Fragment implements Observer, TradeScreenCallbacks {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_SQUADRA = "fsquadra";
    private static final String ARG_RELOAD = "reload";

    /** Item ids of the pages that are not a team's (a team's page has its position, 1..teams). */
    private static final long FREE_AGENTS_ID = 0;
    private static final long SUMMARY_ID = Long.MAX_VALUE;

    /**
     * Set in onAttach and cleared in onDetach; update returns early while it is null.
     */
    private BeldaRixHome home;
    private Team team;

    private ViewPager2 pager;
    /**
     * Both fields live from onCreateView to onDestroyView, so update and currentPage check pager
     * for null before using it.
     */
    private RosterPagerAdapter adapter;

    /** The team names the pages were made for; the pager changes only when LeagueManager's differ. */
    private final List<String> shownTeams = new ArrayList<>();

    /**
     * team: the user's team of the league; reload: true fetches the league's market data anew
     * rather than starting from a cached copy (LeagueManager.reloadLeague).
     */
    public static RosterEditorFragment newInstance(Team team, boolean reload) {
        RosterEditorFragment fragment = new RosterEditorFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SQUADRA, team);
        args.putBoolean(ARG_RELOAD, reload);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is checked here so that a wrong host fails at attach with a message naming the
        // context, rather than later in a callback.
        try {
            home = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be a BeldaRixHome");
        }
        // Paired with deleteObserver in onDetach, so the singleton holds no reference to a
        // detached fragment.
        LeagueManager.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; without them, getArguments is null and this
        // line throws.
        team = (Team) getArguments().getSerializable(ARG_SQUADRA);
        // The pages read the league from LeagueManager: its teams (a local league's are loaded
        // here at once), rules and free agents.
        LeagueManager.getInstance().currentTeam = team;
        // home is already set here, because onAttach runs before onCreate.
        LeagueManager.reloadLeague(home, getArguments().getBoolean(ARG_RELOAD));
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The page shown adds its own items (the free agents' search and filter) after these.
        String league = LeagueManager.getInstance().league.name;
        // A null league name is shown as an empty second title.
        home.setFragmentTitle(this, getString(R.string.area_mercato), league != null ? league : "");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager_minitab, container, false);

        // The pages have their own headers (the free agents' role tabs): no arrows over them and
        // no bottom toolbar.
        view.findViewById(R.id.viewPagerArrowIndicator).setVisibility(View.GONE);
        view.findViewById(R.id.bottom_toolbar).setVisibility(View.GONE);

        // The adapter counts and names its pages from this copy, so it must be filled before the
        // adapter is set.
        shownTeams.clear();
        shownTeams.addAll(teamNames());

        pager = view.findViewById(R.id.view_pager);
        adapter = new RosterPagerAdapter(this);
        pager.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.tablayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // TabLayoutMediator asks the adapter for each tab's title and rebuilds the tabs when the
        // adapter reports a change.
        new TabLayoutMediator(tabLayout, pager, (tab, position) -> tab.setText(adapter.getPageTitle(position))).attach();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that update and currentPage see no view and the destroyed pager is not kept.
        pager = null;
        adapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LeagueManager.getInstance().deleteObserver(this);
        home = null;
    }

    /** Back first closes the search of the page shown (the free agents'). */
    @Override
    public boolean onBackPressed() {
        Fragment page = currentPage();
        // Returns false when no page is found or the page does not handle back, so the press is
        // not consumed.
        return page instanceof TradeScreenCallbacks && ((TradeScreenCallbacks) page).onBackPressed();
    }

    /** The page on screen: the one the pager made its primary item (the only one with a menu). */
    private Fragment currentPage() {
        if (pager == null) {
            return null;
        }
        // Returns the first match among all child fragments; off-screen pages that the adapter
        // keeps fail at least one of the two tests.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f.isMenuVisible() && f.isResumed()) {
                return f;
            }
        }
        return null;
    }

    private static List<String> teamNames() {
        List<String> names = new ArrayList<>();
        // The order follows LeagueManager's teams, which is also the order of the team pages.
        for (Team t : LeagueManager.getInstance().teams) {
            names.add(t.teamName);
        }
        return names;
    }

    /**
     * Remakes the pages when the league's teams are not the ones shown (an online league's arrive
     * after the screen opens).
     */
    private void refreshPages() {
        // Example: shown is [A, B] and the league now has [A, B, C]. The copy becomes three names,
        // getItemCount goes from 4 to 5, and notifyDataSetChanged makes the pager ask for ids
        // again, so the summary keeps its fragment and position 3 gets a new page for C. Nothing
        // happens before onCreateView has made the adapter.
        if (adapter == null || teamNames().equals(shownTeams)) {
            return;
        }
        shownTeams.clear();
        shownTeams.addAll(teamNames());
        adapter.notifyDataSetChanged();
    }

    /**
     * LeagueManager events (an Integer): 1 the league was (re)loaded, as after each purchase or
     * sale, so the pages follow its teams and the free agents are drawn again (event 0); 4 a free
     * slot of a team's squad asks for a player of its role (set by LeagueManager.setTactic), so the
     * free agents are shown, where the purchase dialog starts on that team.
     */
    @Override
    public void update(Observable observable, Object data) {
        // Events that arrive before the view exists, after it is destroyed, or after detach are
        // dropped.
        if (home == null || pager == null) {
            return;
        }
        // The cast expects an Integer; events other than 1 and 4 are ignored.
        int event = (Integer) data;
        if (event == 1) {
            // Redraws the free agents first, then matches the pages to the reloaded teams.
            LeagueManager.refreshDrawnPlayers(home);
            refreshPages();
        } else if (event == 4) {
            // Saved, as the free agents' page reads the role from the saved filters when it is
            // made again.
            LeagueManager.getInstance().tactics.savePrefs(home);
            // Page 0 is always the free agents.
            pager.setCurrentItem(0);
        }
    }

    private class RosterPagerAdapter extends FragmentStateAdapter {

        RosterPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        /**
         * The summary is always the last page, so its position moves with the number of teams.
         */
        private boolean isSummary(int position) {
            return position == getItemCount() - 1;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Example with 3 teams: position 0 is the free agents, positions 1 to 3 are
            // LeagueManager's teams 0 to 2, and position 4 is the summary.
            if (position == 0) {
                return TransferListFragment.newInstance(team);
            }
            if (isSummary(position)) {
                return TeamListFragment.newInstance(team);
            }
            // SquadPlayersFragment shows LeagueManager's team at its position.
            return SquadPlayersFragment.newInstance(position - 1, false);
        }

        @Override
        public int getItemCount() {
            // Two fixed pages surround the teams, so 3 teams give 5 pages.
            return shownTeams.size() + 2;
        }

        /** The free agents and the summary keep their ids when the number of teams changes. */
        @Override
        public long getItemId(int position) {
            if (position == 0) {
                return FREE_AGENTS_ID;
            }
            // A team page's id is its position, so pages 1 to the team count keep their fragments
            // unless the count shrinks below them.
            return isSummary(position) ? SUMMARY_ID : position;
        }

        @Override
        public boolean containsItem(long itemId) {
            // Must match getItemId: an id outside this range belongs to a removed page, and the
            // adapter then drops that page's fragment.
            return itemId == FREE_AGENTS_ID || itemId == SUMMARY_ID || (itemId >= 1 && itemId <= shownTeams.size());
        }

        CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.lista_svincolati);
            }
            if (isSummary(position)) {
                return getString(R.string.squadre);
            }
            // Reads the copy, not LeagueManager, so the titles agree with the page count until
            // refreshPages updates both.
            return shownTeams.get(position - 1);
        }
    }
}
