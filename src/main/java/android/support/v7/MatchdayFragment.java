/*
 * Shows a round's fixtures from CacheHelper and, in live mode, projects each fixture's totals from
 * LiveScoreManager's votes. Both singletons are observed from attach to detach: a fixtures
 * notification with data 1 resets expansion and may start live polling, and any live notification
 * only redraws. Polling is tied to the resumed state through liveStarted, which onPause clears so
 * the next resume can start it again. Each row recomputes its projections on bind, on copies of
 * the lineups that carry the live votes, so the cached fixtures are never changed.
 */
package android.support.v7;

import android.content.Context;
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
import com.beldarix.beldarix2015.util.RoleLabels;
import com.beldarix.nations.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

/**
 * The matches of a round ("formazioni in campo"): a competition's matches in one round
 * (forCompetition, from the rounds list) or all the round's matches of the user's team
 * (forRound). Data comes from CacheHelper's fixtures feed; the user's own matches come first.
 * Each match shows both teams with their result; while the round is live and live projections
 * are on, the totals are projected from the sent lineups with the live votes, the league's
 * substitutions, modifiers and bonuses. Tapping a match shows or hides the two lineups.
 */
public class MatchdayFragment extends Fragment implements Observer {

    /**
     * The user's team, passed to the fixtures load in both modes.
     */
    private Team team;
    /**
     * Set only by forCompetition; its id also selects the competition passed to the modifiers.
     */
    private CompetitionItem competition;
    /**
     * Set only by forRound; whether it is null decides the mode for loading and for the title.
     */
    private RoundHeader round;
    /**
     * Set only by forRound; its name titles the screen, with a fallback string when null.
     */
    private Competition roundCompetition;

    private BeldaRixHome home;
    private ListView listView;
    private FixtureAdapter adapter;
    /**
     * Row positions whose details are open; positions shift with a new feed, so update clears this
     * set.
     */
    private HashSet<Integer> expanded = new HashSet<Integer>();
    /**
     * Whether live polling was started during the current stay on screen; it keeps startLive from
     * starting it twice.
     */
    private boolean liveStarted;
    private final DecimalFormat df = new DecimalFormat("0.##");

    public static MatchdayFragment forCompetition(Team team, CompetitionItem competition) {
        MatchdayFragment fragment = new MatchdayFragment();
        Bundle args = new Bundle();
        args.putSerializable("fsquadra", team);
        args.putSerializable("fgio", competition);
        fragment.setArguments(args);
        return fragment;
    }

    public static MatchdayFragment forRound(Team team, RoundHeader round, Competition competition) {
        MatchdayFragment fragment = new MatchdayFragment();
        Bundle args = new Bundle();
        args.putSerializable("fsquadra", team);
        args.putSerializable("round", round);
        args.putSerializable("competition", competition);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadFixtures() {
        // The second argument tells CacheHelper which mode to load: true when the fragment was
        // opened by forRound.
        CacheHelper.loadFixtures(home, round != null, team, competition, round);
    }

    private void updateTitle() {
        // The title reads e.g. "12° giornata" from the round's number, and competition names are
        // passed through Html.fromHtml.
        if (round != null)
            home.setFragmentTitle(this, roundCompetition != null ? "" + Html.fromHtml(roundCompetition.name) : getString(R.string.form_in_campo),
                    round.dayNumber + "\u00b0 giornata");
        else
            home.setFragmentTitle(this, "" + Html.fromHtml(competition.title), competition.roundNumber + "\u00b0 giornata");
    }

    /**
     * True while the round is played and the user wants projections with the live votes.
     */
    private boolean isProjecting() {
        return CacheHelper.getInstance().isLiveVotesEnabled();
    }

    /**
     * Live votes are only fetched while they can change a projection on screen: once per stay on
     * screen, as soon as the round is known to be live (at resume from the cached feed, or when the
     * server's feed arrives), then every minute.
     */
    private void startLive() {
        // Once polling has started, later calls do nothing until onPause or the live dialog clears
        // liveStarted.
        if (!liveStarted && isProjecting()) {
            liveStarted = true;
            LiveScoreManager.loadLiveData(home);
            LiveScoreManager.startRefresh(home);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            home = (BeldaRixHome) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BeldaRixLeagues");
        }
        // Both observers are removed in onDetach; until then fixtures and live updates reach
        // update.
        CacheHelper.getInstance().addObserver(this);
        LiveScoreManager.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory used sets only one mode's arguments, so the other mode's fields stay null.
        team = (Team) getArguments().getSerializable("fsquadra");
        competition = (CompetitionItem) getArguments().getSerializable("fgio");
        round = (RoundHeader) getArguments().getSerializable("round");
        roundCompetition = (Competition) getArguments().getSerializable("competition");

        // The live mode is loaded before any row is bound, since isProjecting reads it on every
        // bind.
        CacheHelper.getInstance().loadLiveMode(home);
        // The adapter is backed by CacheHelper's shared fixtures list, so a reload shows once
        // notifyDataSetChanged runs.
        adapter = new FixtureAdapter(home, CacheHelper.getInstance().fixtures);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.matchday_ab_menu, menu);
        updateTitle();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup top = (ViewGroup) inflater.inflate(R.layout.fragment_league_fmatchday, container, false);
        listView = (ListView) top.findViewById(R.id.fmatchday_list);
        // Rebuilt for each new view of the retained instance, over the same fixtures list.
        adapter = new FixtureAdapter(home, CacheHelper.getInstance().fixtures);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // Toggles the row position in one step: remove returns false when the row was
                // closed, which then opens it.
                if (!expanded.remove(which))
                    expanded.add(which);
                adapter.notifyDataSetChanged();
            }
        });
        return top;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fixtures are requested each time the view is created, e.g. after a rotation of the
        // retained fragment.
        loadFixtures();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts polling at once when live mode is already on; otherwise a later fixtures
        // notification or the live dialog may start it.
        startLive();
        Analytics.EventBuilder builder = Analytics.ScreenBuilder.create(home);
        builder.setName("s_fInCampo");
        builder.log();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared together with the cancelled polling, so the next onResume can start it again.
        liveStarted = false;
        LiveScoreManager.cancelRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CacheHelper.getInstance().deleteObserver(this);
        LiveScoreManager.getInstance().deleteObserver(this);
        // After this the dialog callback returns early, since it may fire once the fragment has
        // left its activity.
        home = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_refresh) {
            loadFixtures();
            // Live votes are reloaded only in live mode; otherwise the fixtures alone are
            // refreshed.
            if (isProjecting())
                LiveScoreManager.loadLiveData(home);
            Analytics.EventBuilder eb = Analytics.EventBuilder.create(home);
            eb.setName("e_fInCampoRefresh");
            eb.log();
            return true;
        }
        if (id == R.id.action_live) {
            // The dialog flips and saves the live mode; the list is redrawn once it closes.
            hh.j(home, new xy() {
                @Override
                public void a(vy dialog) {
                    if (home == null)
                        return;
                    // Resetting the flag and cancelling first lets startLive restart polling under
                    // the new mode, or leave it stopped when live mode was turned off.
                    liveStarted = false;
                    LiveScoreManager.cancelRefresh();
                    startLive();
                    adapter.notifyDataSetChanged();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications can come between onAttach and onCreate, before the adapter exists.
        if (adapter == null)
            return;
        // A new fixtures feed may start or end the live round.
        if (observable instanceof CacheHelper && data instanceof Integer && (Integer) data == 1) {
            // Positions in the new feed may point at other matches, so all details close.
            expanded.clear();
            // Polling starts only while the fragment is shown; a notification while paused leaves
            // it to onResume.
            if (getActivity() != null && isResumed())
                startLive();
            adapter.notifyDataSetChanged();
        }
        // Live votes change only the projections, so the rows are just redrawn.
        if (observable instanceof LiveScoreManager)
            adapter.notifyDataSetChanged();
    }

    /**
     * The live players of every club lineup in the live feed, by player id.
     */
    private static HashMap<Integer, LivePlayer> livePlayers() {
        // A player found in several lineups keeps whichever entry is put last.
        HashMap<Integer, LivePlayer> players = new HashMap<Integer, LivePlayer>();
        for (Lineup lineup : LiveScoreManager.getInstance().lineups.values()) {
            for (LivePlayer player : lineup.starters)
                players.put(player.id, player);
            for (LivePlayer player : lineup.bench)
                players.put(player.id, player);
        }
        return players;
    }

    /**
     * Copies of the players with the live votes of the same player where the live feed has one,
     * so a projection never changes the lineup it is computed from.
     */
    private static ArrayList<LivePlayer> withLiveVotes(ArrayList<LivePlayer> players, HashMap<Integer, LivePlayer> live) {
        ArrayList<LivePlayer> copies = new ArrayList<LivePlayer>();
        for (LivePlayer player : players) {
            // A player missing from the live feed keeps the votes stored in his lineup.
            LivePlayer source = live.containsKey(player.id) ? live.get(player.id) : player;
            LivePlayer copy = new LivePlayer();
            copy.id = player.id;
            copy.role = player.role;
            copy.name = player.name;
            copy.performanceSlot = player.performanceSlot;
            copy.baseVote = source.baseVote;
            copy.fantaVote = source.fantaVote;
            // The lists are copied too, so Projection can change a copy's bonuses or event codes
            // without touching the feed or the cached lineup.
            copy.bonuses = new ArrayList<LivePlayer.BonusEntry>(source.bonuses);
            copy.stats.vote = source.stats.vote;
            copy.stats.officeVote = source.stats.officeVote;
            copy.stats.forcedVote = source.stats.forcedVote;
            copy.stats.eventCodes = new ArrayList<Integer>(source.stats.eventCodes);
            copies.add(copy);
        }
        return copies;
    }

    /**
     * The projection of one side: its starters are registered, then substituted from the bench
     * and scored under the league rules. A side without a lineup projects nothing but the
     * penalty for an unsent lineup.
     */
    static Projection project(Lineup lineup, long teamId, LeagueRules rules, HashMap<Integer, LivePlayer> live) {
        Projection projection = new Projection((int) teamId);
        if (lineup == null) {
            // Returns before any copies are made, so a side without a lineup needs no live lookup.
            projection.setPlayerCount(0);
            return projection;
        }
        ArrayList<LivePlayer> starters = withLiveVotes(lineup.starters, live);
        ArrayList<LivePlayer> bench = withLiveVotes(lineup.bench, live);
        // All starters are registered before substitution, so the count below is the lineup's
        // size, e.g. 11 starters give 11 even if some have no vote.
        for (LivePlayer starter : starters)
            projection.addPlayer(starter);
        projection.setPlayerCount(starters.size());
        // Substitution works on the copies, so the starters and bench of the cached lineup stay as
        // sent.
        projection.computeProjection(starters, bench, rules);
        return projection;
    }

    /**
     * Binds one fixture; projections are computed on every bind, so they follow the latest live
     * votes without being stored.
     */
    private class FixtureAdapter extends ArrayAdapter<Fixture> {

        FixtureAdapter(Context context, ArrayList<Fixture> items) {
            super(context, R.layout.league_fmatchday_list_item, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.league_fmatchday_list_item, parent, false);

            // A fixture without a result shows an empty row; every view is still reset because
            // rows are recycled.
            MatchResult match = getItem(position).result;
            TextView homeName = (TextView) convertView.findViewById(R.id.fmatchday_item_home);
            TextView awayName = (TextView) convertView.findViewById(R.id.fmatchday_item_away);
            TextView points = (TextView) convertView.findViewById(R.id.fmatchday_item_points);
            TextView score = (TextView) convertView.findViewById(R.id.fmatchday_item_score);
            TextView details = (TextView) convertView.findViewById(R.id.fmatchday_item_details);

            if (match == null) {
                homeName.setText("");
                awayName.setText("");
                points.setText("");
                score.setText("");
                details.setVisibility(View.GONE);
                return convertView;
            }

            homeName.setText(match.homeTeam != null ? match.homeTeam.teamName : "");
            awayName.setText(match.awayTeam != null ? match.awayTeam.teamName : "");

            Projection homeProjection = null;
            Projection awayProjection = null;
            // Both sides must be projected before applyAllModifiers, which takes the two
            // projections together.
            if (isProjecting()) {
                LeagueRules rules = CacheHelper.getInstance().rules;
                HashMap<Integer, LivePlayer> live = livePlayers();
                // A side without a team is projected with team id 0.
                homeProjection = project(match.homeLineup, match.homeTeam != null ? match.homeTeam.fantasyId : 0, rules, live);
                awayProjection = project(match.awayLineup, match.awayTeam != null ? match.awayTeam.fantasyId : 0, rules, live);
                // In the forRound mode competition is null, so id 0 is passed.
                Projection.applyAllModifiers(homeProjection, awayProjection, rules, competition != null ? competition.id : 0, 1);
                // A fixture without an away team shows the home total alone, e.g. "72.5" instead
                // of "72.5 - 68".
                points.setText(df.format(homeProjection.getTotal()) + (match.awayTeam != null ? " - " + df.format(awayProjection.getTotal()) : ""));
                score.setText(R.string.proiezione);
            } else {
                points.setText(df.format(match.homePoints) + (match.awayTeam != null ? " - " + df.format(match.awayPoints) : ""));
                // The score stays blank unless both goal counts are zero or more.
                score.setText(match.homeGoals >= 0 && match.awayGoals >= 0 ? match.homeGoals + " - " + match.awayGoals : "");
            }

            // Details use the same projections as the totals, so the checkmarks and modifiers
            // match the numbers shown.
            if (expanded.contains(position)) {
                StringBuilder text = new StringBuilder();
                appendLineup(text, match.homeTeam, match.homeLineup, homeProjection);
                // A fixture with no away team lists only the home side.
                if (match.awayTeam != null)
                    appendLineup(text, match.awayTeam, match.awayLineup, awayProjection);
                details.setText(text.toString().trim());
                details.setVisibility(View.VISIBLE);
            } else {
                details.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * One line per player (role, name, vote and fantasy vote, "-" when missing), then the
         * projection's modifiers.
         */
        private void appendLineup(StringBuilder text, Team side, Lineup lineup, Projection projection) {
            text.append(side != null ? side.teamName : "").append('\n');
            if (lineup == null) {
                text.append(getString(R.string.formazione_non_inviata)).append("\n\n");
                return;
            }
            // Without a projection the live map is empty, so players print the votes stored in the
            // lineup.
            HashMap<Integer, LivePlayer> live = projection != null ? livePlayers() : new HashMap<Integer, LivePlayer>();
            // The printed copies are not the ones projected, so registration is looked up by the
            // player id as a string.
            for (LivePlayer player : withLiveVotes(lineup.starters, live))
                appendPlayer(text, player, projection);
            if (!lineup.bench.isEmpty()) {
                text.append(getString(R.string.panchina)).append('\n');
                for (LivePlayer player : withLiveVotes(lineup.bench, live))
                    appendPlayer(text, player, projection);
            }
            if (projection != null) {
                // Modifiers follow the players, one line each with its label and value.
                for (LeagueStandings.StandingRow modifier : projection.modifiers)
                    text.append(modifier.label).append(": ").append(df.format(modifier.value)).append('\n');
            }
            text.append('\n');
        }

        private void appendPlayer(StringBuilder text, LivePlayer player, Projection projection) {
            // Role 0 and roles outside roleCodes print no label.
            text.append(player.role > 0 && player.role < RoleLabels.roleCodes.length ? RoleLabels.roleCodes[player.role] : "")
                    .append(' ').append(player.name).append("  ")
                    .append(Double.isNaN(player.baseVote) ? "-" : df.format(player.baseVote)).append(" / ")
                    .append(Double.isNaN(player.fantaVote) ? "-" : df.format(player.fantaVote));
            // In a projection, the players who count are marked.
            if (projection != null && projection.isRegistered(String.valueOf(player.id)))
                text.append(" \u2713");
            text.append('\n');
        }
    }
}
