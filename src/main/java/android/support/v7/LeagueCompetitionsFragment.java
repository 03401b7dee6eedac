/*
 * Lists a team's league competitions that have standings and opens the one the user picks. When
 * the view is created, loadCompetitions first tries the JSON cached for the team's league. It
 * starts a CompetitionsLoadTask only when nothing is cached or the refresh action forces it. The
 * task's result goes through populateCompetitions and, if that returns normally, is written back
 * under the same cache key. populateCompetitions refills the shared competitions list in place;
 * the adapter and the click handler both index that list, so row positions match list positions.
 */
package android.support.v7;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment che si occupa di mostrare le competizioni disponibili per una squadra.
 * Tali competizioni sono identificate da un ID numerico.
 */
public class LeagueCompetitionsFragment extends Fragment {

    /**
     * Shared by reference with the adapter and read by the click handler. It is only assigned in
     * onCreate and afterwards just cleared and refilled, so the adapter always shows this same
     * list.
     */
    private ArrayList<Competition> competitions;
    private CompetitionAdapter adapter;
    private ListView listView;
    /**
     * Read from the arguments in onCreate. A null team makes loadCompetitions return without
     * loading anything.
     */
    private Team team;
    /**
     * Most recently started task, kept so onStop can cancel it while it is still running.
     */
    private CompetitionsLoadTask loadTask;
    private BeldaRixHome home;

    /**
     * The team travels in the arguments bundle, so onCreate reads it back even when the system
     * recreates the fragment.
     */
    public static LeagueCompetitionsFragment newInstance(Team team) {

        LeagueCompetitionsFragment fragment = new LeagueCompetitionsFragment();
        Bundle args = new Bundle();
        args.putSerializable("team", team);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With forceRefresh false, a cached page for the league is used whenever one exists. With
     * forceRefresh true the cache is skipped and the network task always starts.
     */
    private void loadCompetitions(boolean forceRefresh) {

        if (team == null) {
            return;
        }

        if (!forceRefresh) {

            // The cache key appends the league id; for example, leagueId 42 gives competizioni_42
            // in the leagues_202021 store. The task writes under the same key because it receives
            // the same id as competitionId.
            org.json.b cachedPage = AppUtils.JsonUtils.readCachedJson(home, "leagues_202021", "competizioni_" + team.league.leagueId);

            if (cachedPage != null) {
                try {
                    populateCompetitions(cachedPage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returns after a cache hit even if populating threw, so a cached page is not
                // fetched again until the refresh action forces it.
                return;
            }
        }

        // The league id is passed where the task expects competitionId; the user id and auth key
        // are taken from the host.
        loadTask = new CompetitionsLoadTask(gh.o(home).b.a, gh.o(home).b.k, team.league.leagueId);
        loadTask.execute();
    }

    private void updateActionBarTitle() {
        // Update action bar title
        home.setFragmentTitle(this, getString(R.string.classifiche), getString(R.string.competizioni));
    }

    /**
     * A null page, or a page without the competizioni value, leaves the list and the adapter
     * untouched. Otherwise the list is cleared first, so a reload replaces entries rather than
     * appending to them.
     */
    protected void populateCompetitions(org.json.b json) {

        if (json != null) {
            org.json.a competitionsArray = json.v("competizioni");
            if (competitionsArray != null) {
                competitions.clear();
                for (int i = 0; i < competitionsArray.j(); ++i) {

                    org.json.b jsonObject = competitionsArray.e(i);
                    int nGroups = jsonObject.u("nGruppi", 1);
                    if (nGroups > 1) {
                        // One entry per group, named with the group letter

                        for (int j = 0; j < nGroups; j++) {

                            Competition competition = Competition.fromJson(jsonObject.w("competizione"));
                            // type holds the 1-based group number. For example, nGroups 3 with
                            // name Coppa gives Coppa - Girone A, B and C with types 1, 2 and 3.
                            // The letters come from a 26-letter string, so j must stay below 26.
                            competition.type = j + 1;
                            competition.name += " - Girone " + "abcdefghijklmnopqrstuvwxyz".toUpperCase().charAt(j);
                            // Entries without standings are dropped here and in the single-group
                            // branch, so the list can be shorter than the page's competition
                            // count.
                            if (competition.hasStandings)
                                competitions.add(competition);

                        }
                    } else {

                        Competition competition = Competition.fromJson(jsonObject.w("competizione"));
                        if (competition.hasStandings)
                            competitions.add(competition);
                    }
                }

                // Reaches the adapter installed in onCreateView, which wraps this same list.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Setup fields
        try {
            // Every later call on home relies on the host being a BeldaRixHome; any other host
            // fails here at attach time.
            home = (BeldaRixHome) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BeldaRixLeagues");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the arguments set by newInstance.
        team = (Team) getArguments().getSerializable("team");

        // Created only here. With the instance retained, the list survives the view being rebuilt.
        competitions = new ArrayList<Competition>();

        // Create an Adapter
        adapter = new CompetitionAdapter(home, competitions);

        // Setup menu
        setHasOptionsMenu(true);

        // Retain instance
        setRetainInstance(true);
    }

    /**
     * Replaces whatever menu is present with the leagues menu and refreshes the title each time
     * the menu is built.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clear default menu
        menu.clear();
        // Inflate your menu.
        inflater.inflate(R.menu.leagues_ab_menu, menu);

        // Update action bar title
        updateActionBarTitle();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup top = (ViewGroup) inflater.inflate(R.layout.fragment_league_fcompetizioni, container, false);
        // Get views
        listView = (ListView) top.findViewById(R.id.fcompetizioni_list);
        // Setup custom adapter
        adapter = new CompetitionAdapter(home, competitions);
        // The adapter is rebuilt for each new view and the field is reassigned, so later
        // notifyDataSetChanged calls reach the adapter the list actually uses. Both adapters wrap
        // the same competitions list, so a retained list shows at once.
        listView.setAdapter(adapter);
        // Set listener on click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // which indexes competitions directly. This is valid because the adapter renders the
            // same list in the same order.
            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1, int which, long arg3) {
                // Get selected competition from adapter
                Competition competition = competitions.get(which);
                // Present selected competition screen
                LeagueNavigator.showLeagueSection(home, team, competition);
            }
        });

        return top;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clean up references to avoid leaks
        home = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_edit:
                home.handleMenuAction(LeagueNavigator.HomeItem.MODIFICA_CLASSIFICHE);
                return true;
            case R.id.action_refresh:
                // Refresh skips the cache and always starts a new task, then logs the refresh
                // event.
                loadCompetitions(true);
                Analytics.EventBuilder builder = Analytics.EventBuilder.create(home);
                builder.setName("e_classificheRefresh");
                builder.log();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen event on every resume, not only on the first display.
        Analytics.EventBuilder builder = Analytics.ScreenBuilder.create(home);
        builder.setName("s_classifiche");
        builder.log();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a task still in the RUNNING state is cancelled. A cancelled task's onPostExecute
        // returns early, so the progress indicator is hidden here instead. home may already be
        // null after detach.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            // Hide progress bar
            if (home != null) {
                home.showProgress(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs once the list has its adapter, so a cached page that is filled in synchronously
        // shows right away. It also runs for every new view of a retained instance.
        loadCompetitions(false);
        super.onViewCreated(view, savedInstanceState);
    }

    // Load task
    private class CompetitionsLoadTask extends AsyncTask<String, Void, ApiResponse> {

        /**
         * The values are captured at construction, so the background work never reads fragment
         * state.
         */
        int userId;
        String authKey;
        long competitionId;

        public CompetitionsLoadTask(int userId, String authKey, long competitionId) {
            this.userId = userId;
            this.authKey = authKey;
            this.competitionId = competitionId;
        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            // competitionId is sent as a decimal string; for example, 42 becomes "42". execute is
            // called without arguments, so params is empty and unused.
            return BeldaRixApi.competitions(userId, authKey, "" + competitionId);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            // Check cancel state
            if (isCancelled()) {
                return;
            }

            // Hide progress bar
            if (home != null) {
                home.showProgress(false);
            }
            // Check response
            if (response != null) {
                // Check for custom messages
                if (response.message.length() > 0 && response.status != 2) {
                    // A nonempty message is shown for every status except 2, which leads to a
                    // relogin instead.
                    hh.t.b(home, response.message).show();
                }
                // Check response code
                if (response.status == 2) {
                    // Status 2 asks the host to log in again, status 0 only shows the message, and
                    // status 1 carries data. Any other status does nothing beyond the message.
                    home.relogin(true, true);
                } else if (response.status == 0) {
                    // Message already sent do nothing
                } else if (response.status == 1) {
                    // Get data
                    org.json.b json = response.data;
                    // Parse data
                    try {
                        populateCompetitions(json);

                        // Written only after populateCompetitions returns normally, so a page that
                        // fails to parse is not cached.
                        AppUtils.JsonUtils.writeCachedJson(home, "leagues_202021", "competizioni_" + competitionId, json);

                    } catch (Exception e) {
                    e.printStackTrace();
                }
                }
            } else {
                // Show connection error
                AppUtils.SnackbarUtils.showSnackbarById(getView(), R.string.errore_connessione);
            }
        }

        /**
         * Runs on the main thread before doInBackground and needs home attached, which holds when
         * loading starts from onViewCreated or the menu.
         */
        @Override
        protected void onPreExecute() {
            // Show dialog
            home.showProgress(true);
        }
    }

    /**
     * ArrayAdapter over the same list object as competitions; each row shows a title and an icon.
     */
    class CompetitionAdapter extends ArrayAdapter<Competition> {

        private final Context context;
        private final List<Competition> items;

        public CompetitionAdapter(Context context, List<Competition> items) {
            super(context, R.layout.league_fgiornate_list_item, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Inflates a fresh row on every call; convertView is not reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get inflater service
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Get current item
            Competition competition = items.get(position);
            // Inflate the view layout
            View rowView = inflater.inflate(R.layout.league_fgiornate_list_item, parent, false);
            // Set competition title
            TextView itemTitle = (TextView) rowView.findViewById(R.id.league_fgiornate_item_title);
            // Html.fromHtml decodes markup in the name, and concatenating with "" turns the result
            // into a plain String without styling.
            itemTitle.setText("" + Html.fromHtml(competition.name));
            // The icon is looked up by a name built from the competition id; for example, id 7
            // gives drawable/competizione_7. The lookup uses the fragment's home rather than the
            // adapter's context.
            itemTitle.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawableByName(home, "drawable/competizione_" + competition.id), null, null, null);
            return rowView;
        }

    }

}
