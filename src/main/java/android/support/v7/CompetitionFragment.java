/*
 * Shows a standings list in one of two modes, chosen by whether the round argument is set: a
 * competition table or a single round's ranking. loadStandings fills the rows from the on-device
 * store, then starts a StandingsLoadTask. The task's response refills the same rows list and
 * overwrites the stored copy under the same key. populate, standingFromJson and fromEntry turn
 * each "classifica" entry into a TeamStanding. The adapter, the click listeners and the task all
 * share that one rows list. home is set in onAttach and cleared in onDetach, so the task checks it
 * before touching the screen.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A standings table: a competition's (forRound, from the competitions list, get_fclassifica) or
 * one round's ranking by fantasy points (forRoundHeader, from the rounds list,
 * get_fclassifica_giornata). The cached table shows at once and the server is always asked.
 * In a competition a team's row opens its standing, a long press its roster; in a round ranking a
 * row opens the roster.
 */
public class CompetitionFragment extends Fragment {

    /**
     * Read back from the arguments in onCreate. The factories set exactly one of competition and
     * round, and round != null is the test that picks the round-ranking mode everywhere below.
     */
    private Team team;
    private Competition competition;
    private RoundHeader round;

    /**
     * The one list behind every adapter and click listener. populate clears and refills it in
     * place and never replaces it, so the adapter keeps seeing the current rows.
     */
    private ArrayList<TeamStanding> rows = new ArrayList<TeamStanding>();
    private StandingAdapter adapter;
    private ListView listView;
    private BeldaRixHome home;
    /**
     * The latest load only. A new load cancels a running one, and so does onStop.
     */
    private StandingsLoadTask loadTask;

    /**
     * The arguments Bundle outlives fragment re-creation, and onCreate reads it back. With no
     * "round" key, round stays null and the fragment runs in competition mode.
     */
    public static CompetitionFragment forRound(Team team, Competition competition) {
        CompetitionFragment fragment = new CompetitionFragment();
        Bundle args = new Bundle();
        args.putSerializable("team", team);
        args.putSerializable("competition", competition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves competition null, so every competition-only path (key, request, title, points column)
     * must test round first.
     */
    public static CompetitionFragment forRoundHeader(Team team, RoundHeader round) {
        CompetitionFragment fragment = new CompetitionFragment();
        Bundle args = new Bundle();
        args.putSerializable("team", team);
        args.putSerializable("round", round);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cache key of a round ranking is the one CacheHelper deletes when that round's fixtures
     * change, so a ranking is never older than the fixtures.
     */
    private String cacheKey() {
        // For example, league 12, day 5 gives "fclassifica_12_5", and competition 3 of type 1 in
        // league 12 gives "fclassificacomp_12_3_1". Both modes share the "leagues_202021" store.
        if (round != null)
            return "fclassifica_" + team.league.leagueId + "_" + round.dayId;
        return "fclassificacomp_" + team.league.leagueId + "_" + competition.id + "_" + competition.type;
    }

    private void loadStandings() {
        // Without the team's league, neither the key nor the request can be built, so nothing
        // loads and the list keeps whatever rows it had.
        if (team == null || team.league == null)
            return;

        // A stored table that fails to parse is only logged; the network load below still runs.
        org.json.b cached = AppUtils.JsonUtils.readCachedJson(home, "leagues_202021", cacheKey());
        if (cached != null) {
            try {
                populate(cached);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // AsyncTask does not run onPostExecute for a cancelled task, so a refresh tapped mid-load
        // applies only the newest response.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
            loadTask.cancel(true);
        // The key is fixed now, so the response is stored under the key it was requested for. The
        // two values before it become the task's userId and authKey.
        loadTask = new StandingsLoadTask(gh.o(home).b.a, gh.o(home).b.k, cacheKey());
        loadTask.execute();
    }

    /**
     * Rebuilds the rows from the "classifica" array; without it the rows stay as they are.
     */
    private void populate(org.json.b json) {
        org.json.a table = json.v("classifica");
        if (table == null)
            return;
        // Exceptions from parsing a row are not caught here; both callers catch and log them.
        rows.clear();
        for (int i = 0; i < table.j(); i++) {
            org.json.b row = table.e(i);
            if (round != null)
                rows.add(fromEntry(StandingEntry.fromJson(row)));
            else
                rows.add(standingFromJson(row));
        }
        // Needed because rows is changed behind the adapter's back; without it the list would not
        // redraw.
        adapter.notifyDataSetChanged();
    }

    /**
     * A competition row: the team ("squadra") with its place, points, fantasy points, goals and
     * results.
     */
    static TeamStanding standingFromJson(org.json.b json) {
        // id is the row team's fantasyId; the adapter compares it with the user's team to bold
        // that row. fantaPoints is shown through the "0.##" format, while the other numbers are
        // shown as they are.
        TeamStanding standing = new TeamStanding();
        Team rowTeam = Team.fromJson(json.f("squadra"));
        standing.id = rowTeam.fantasyId;
        standing.teamName = rowTeam.teamName;
        standing.logoUrl = rowTeam.crestUrl;
        standing.position = json.t("pos");
        standing.points = json.t("punti");
        standing.fantaPoints = json.r("fPunti");
        standing.goalsFor = json.t("golFatti");
        standing.goalsAgainst = json.t("golSubiti");
        standing.wins = json.t("vittorie");
        standing.draws = json.t("pareggi");
        standing.losses = json.t("sconfitte");
        return standing;
    }

    /**
     * A round ranking row carries only the team, its place and its fantasy points.
     */
    static TeamStanding fromEntry(StandingEntry entry) {
        // points, goals and results keep TeamStanding's defaults; the adapter hides the points
        // column in this mode.
        TeamStanding standing = new TeamStanding();
        standing.id = entry.team.fantasyId;
        standing.teamName = entry.team.teamName;
        standing.logoUrl = entry.team.crestUrl;
        standing.position = entry.position;
        standing.fantaPoints = entry.points;
        return standing;
    }

    /**
     * In round mode, day 7 gives the subtitle "7° giornata". The competition name goes through
     * Html.fromHtml and then to plain text, so markup in the name is not shown as tags.
     */
    private void updateTitle() {
        if (round != null)
            home.setFragmentTitle(this, getString(R.string.classifica), round.dayNumber + "\u00b0 giornata");
        else
            home.setFragmentTitle(this, "" + Html.fromHtml(competition.name), getString(R.string.classifica));
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a BeldaRixHome; any other activity fails here at attach time rather
        // than later on first use.
        try {
            home = (BeldaRixHome) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BeldaRixLeagues");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A key that was not put in the arguments comes back null, which is how the unused mode's
        // field stays null.
        team = (Team) getArguments().getSerializable("team");
        competition = (Competition) getArguments().getSerializable("competition");
        round = (RoundHeader) getArguments().getSerializable("round");
        adapter = new StandingAdapter(home, rows);
        setHasOptionsMenu(true);
        // The instance, with its rows and task, survives configuration changes; only the view is
        // rebuilt over the same rows, and onViewCreated loads again.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so items left by other fragments do not stack with this menu.
        menu.clear();
        inflater.inflate(R.menu.leagues_ab_menu, menu);
        // Editing standings is reached from the competitions list, not from a single table.
        menu.findItem(R.id.action_edit).setVisible(false);
        // The title is set every time the menu is built.
        updateTitle();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup top = (ViewGroup) inflater.inflate(R.layout.fragment_league_fclassifica, container, false);
        listView = (ListView) top.findViewById(R.id.fclassifica_list);
        // Each new view gets a fresh adapter over the same rows, bound to the new ListView.
        adapter = new StandingAdapter(home, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // which indexes rows directly, because the adapter shows that same list in order.
                TeamStanding standing = rows.get(which);
                // A click in round mode opens showLeagueInfo; in competition mode it opens
                // showLeagueTeam with the competition's standingsType.
                if (round != null)
                    LeagueNavigator.showLeagueInfo(home, standing);
                else
                    LeagueNavigator.showLeagueTeam(home, standing, competition.standingsType);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int which, long id) {
                // In both modes; returning true consumes the long press, so no click follows it.
                LeagueNavigator.showLeagueInfo(home, rows.get(which));
                return true;
            }
        });
        return top;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including after rotation of the retained instance.
        loadStandings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh item is handled here: it reloads and logs "e_classificaRefresh". Every
        // other item goes to super.
        if (item.getItemId() == R.id.action_refresh) {
            loadStandings();
            Analytics.EventBuilder builder = Analytics.EventBuilder.create(home);
            builder.setName("e_classificaRefresh");
            builder.log();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, with the screen name chosen by mode.
        Analytics.EventBuilder builder = Analytics.ScreenBuilder.create(home);
        builder.setName(round != null ? "s_classificaGiornata" : "s_classifica");
        builder.log();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The progress is hidden here because a cancelled task never reaches onPostExecute, which
        // would otherwise hide it.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            if (home != null)
                home.showProgress(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Lets a task that finishes after detach see null and return early.
        home = null;
    }

    private class StandingsLoadTask extends AsyncTask<String, Void, ApiResponse> {

        /**
         * Captured when the task is built, so a later change in the fragment does not alter a
         * request already in flight.
         */
        int userId;
        String authKey;
        String key;

        StandingsLoadTask(int userId, String authKey, String key) {
            this.userId = userId;
            this.authKey = authKey;
            this.key = key;
        }

        @Override
        protected void onPreExecute() {
            // Hidden again by onPostExecute or, when the task is cancelled, by onStop.
            home.showProgress(true);
        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            // Runs off the main thread and reads team, round and competition from the fragment;
            // the mode picks dayClassifica or classifica.
            if (round != null)
                return BeldaRixApi.dayClassifica(userId, authKey, "" + team.league.leagueId, "" + round.dayId, 0);
            return BeldaRixApi.classifica(userId, authKey, "" + team.league.leagueId, "" + competition.id, "" + competition.type, "", 0);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            // Also returns without hiding the progress, because with home null there is no screen
            // to update.
            if (isCancelled() || home == null)
                return;
            home.showProgress(false);

            // A null response is treated as a connection failure and shown as a snackbar on the
            // fragment's view.
            if (response == null) {
                AppUtils.SnackbarUtils.showSnackbarById(getView(), R.string.errore_connessione);
                return;
            }
            // Any server message is shown, except with status 2, where the relogin takes its
            // place.
            if (response.message.length() > 0 && response.status != 2)
                hh.t.b(home, response.message).show();

            // Status 2 triggers a relogin; status 1 with data refreshes the list. Any other status
            // leaves the current rows. populate runs before the write, so data that fails to parse
            // throws first and is never stored.
            if (response.status == 2) {
                home.relogin(true, true);
            } else if (response.status == 1 && response.data != null) {
                try {
                    populate(response.data);
                    AppUtils.JsonUtils.writeCachedJson(home, "leagues_202021", key, response.data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class StandingAdapter extends ArrayAdapter<TeamStanding> {

        /**
         * Up to two decimals with trailing zeros dropped: 72.5 shows as "72.5", 70.0 as "70" and
         * 68.25 as "68.25".
         */
        private final DecimalFormat df = new DecimalFormat("0.##");

        StandingAdapter(Context context, List<TeamStanding> items) {
            super(context, R.layout.league_fclassifica_list_item, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused; only a missing one is inflated.
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.league_fclassifica_list_item, parent, false);
            TeamStanding standing = getItem(position);

            ((TextView) convertView.findViewById(R.id.fclassifica_item_pos)).setText("" + standing.position);
            TextView name = (TextView) convertView.findViewById(R.id.fclassifica_item_name);
            name.setText(standing.teamName);
            // The user's own team stands out.
            name.setTypeface(null, standing.id == team.fantasyId ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);

            TextView points = (TextView) convertView.findViewById(R.id.fclassifica_item_points);
            // Round rankings and fantasy-points-only tables have no points column.
            boolean hasPoints = round == null && ("partite".equals(competition.standingsType) || "punti".equals(competition.standingsType));
            points.setVisibility(hasPoints ? View.VISIBLE : View.GONE);
            points.setText("" + standing.points);
            ((TextView) convertView.findViewById(R.id.fclassifica_item_fpoints)).setText(df.format(standing.fantaPoints));
            return convertView;
        }
    }
}
