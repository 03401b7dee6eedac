/*
 * Shows the round's matches held by the LiveScoreManager singleton, observing it from attach to
 * detach and rebuilding a list copy on every notification. Polling runs only between resume and
 * pause, so nothing is fetched off screen; the menu's refresh asks for one extra load. Expansion
 * is a set of match ids shared by the click listener and the adapter, so an opened match stays
 * open across feed updates.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.util.AdManager;
import com.beldarix.beldarix2015.util.RoleLabels;
import com.beldarix.nations.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

/**
 * Live votes of the Serie A round: the round's matches with their score and state from
 * LiveScoreManager, refreshed every minute while shown. Tapping a match shows or hides both
 * clubs' lineups with the players' live votes and the match's events.
 */
public class LiveVotesFragment extends Fragment implements Observer {

    /**
     * Set in onAttach and cleared in onDetach; the adapter and the LiveScoreManager calls use it
     * as context.
     */
    private BeldaRixHome home;
    private ListView listView;
    private MatchAdapter adapter;
    /**
     * The adapter's backing list; fillMatches refills it in place so the adapter keeps the same
     * list object.
     */
    private ArrayList<PlayerData.PlayerEntry> matches = new ArrayList<PlayerData.PlayerEntry>();
    /**
     * Match ids whose details are shown, kept by id rather than position so a refresh that
     * reorders matches keeps the right ones open.
     */
    private HashSet<Integer> expanded = new HashSet<Integer>();
    /**
     * Votes print with up to two decimals and no trailing zeros, e.g. 6.5 stays 6.5 and 6.0 prints
     * 6.
     */
    private final DecimalFormat df = new DecimalFormat("0.##");

    public static LiveVotesFragment newInstance() {
        LiveVotesFragment fragment = new LiveVotesFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The host must be a BeldaRixHome; any other activity fails at once with a
            // ClassCastException.
            home = (BeldaRixHome) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onViewSelected");
        }
        // Paired with deleteObserver in onDetach, so notifications arrive for as long as the
        // fragment is attached.
        LiveScoreManager.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new MatchAdapter(home, matches);
        setHasOptionsMenu(true);
        // The instance is retained across configuration changes, so matches and expanded survive a
        // rotation while the view is rebuilt.
        setRetainInstance(true);
        if (!home.hasNoAds())
            AdManager.showAds(home);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.live_ab_menu, menu);
        home.setFragmentTitle(this, getString(R.string.live), "");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup top = (ViewGroup) inflater.inflate(R.layout.fragment_live_votes, container, false);
        listView = (ListView) top.findViewById(R.id.live_list);
        // A new adapter over the same matches list is bound each time the view is recreated, since
        // the retained instance outlives its views.
        adapter = new MatchAdapter(home, matches);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                int matchId = matches.get(which).matchId;
                // Set.remove returns false when the id was absent, so one call both closes an open
                // match and opens a closed one.
                if (!expanded.remove(matchId))
                    expanded.add(matchId);
                adapter.notifyDataSetChanged();
            }
        });
        // Fills from the data LiveScoreManager already holds, so the list shows before the next
        // load arrives.
        fillMatches();
        return top;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached data shows at once, then the feed is asked for changes every minute.
        LiveScoreManager.loadLiveData(home);
        LiveScoreManager.startRefresh(home);
        Analytics.EventBuilder builder = Analytics.ScreenBuilder.create(home);
        builder.setName("s_votiLive");
        builder.log();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while the screen is hidden; onResume starts it again.
        LiveScoreManager.cancelRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LiveScoreManager.getInstance().deleteObserver(this);
        home = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // Loads once on demand, as onResume does before starting the minute refresh.
            LiveScoreManager.loadLiveData(home);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable observable, Object data) {
        fillMatches();
    }

    private void fillMatches() {
        // Clear then addAll keeps the list instance the adapter holds, so notifyDataSetChanged
        // sees the new matches.
        matches.clear();
        matches.addAll(LiveScoreManager.getInstance().calendar.matches);
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds one match row; its details text is built only while the match id is in expanded.
     */
    private class MatchAdapter extends ArrayAdapter<PlayerData.PlayerEntry> {

        MatchAdapter(Context context, ArrayList<PlayerData.PlayerEntry> items) {
            super(context, R.layout.league_live_list_item, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.league_live_list_item, parent, false);
            // Rows are recycled, so every field, including the details visibility, is set on each
            // call.
            PlayerData.PlayerEntry match = getItem(position);

            ((TextView) convertView.findViewById(R.id.live_item_home)).setText(match.homeName);
            ((TextView) convertView.findViewById(R.id.live_item_away)).setText(match.awayName);
            ((TextView) convertView.findViewById(R.id.live_item_score)).setText(
                    match.homeGoals >= 0 && match.awayGoals >= 0 ? match.homeGoals + " - " + match.awayGoals : "-");
            ((TextView) convertView.findViewById(R.id.live_item_status)).setText(match.status);

            TextView details = (TextView) convertView.findViewById(R.id.live_item_details);
            // Details are rebuilt from LiveScoreManager's lineups and events on every bind, so an
            // open match shows the latest votes after each refresh.
            if (expanded.contains(match.matchId)) {
                StringBuilder text = new StringBuilder();
                // Lineups are looked up by club id; a club without one adds nothing.
                appendLineup(text, match.homeName, LiveScoreManager.getInstance().lineups.get(match.homeId));
                appendLineup(text, match.awayName, LiveScoreManager.getInstance().lineups.get(match.awayId));
                ArrayList<MatchEvent> events = LiveScoreManager.getInstance().matchEvents.get(match.matchId);
                // The events heading is written only when the match has at least one event.
                if (events != null && !events.isEmpty()) {
                    text.append(getString(R.string.eventi)).append('\n');
                    for (MatchEvent event : events)
                        text.append(event.minute).append("' ").append(event.description).append(' ').append(event.playerName).append('\n');
                }
                details.setText(text.toString().trim());
                details.setVisibility(View.VISIBLE);
            } else {
                details.setVisibility(View.GONE);
            }
            return convertView;
        }

        private void appendLineup(StringBuilder text, String club, Lineup lineup) {
            if (lineup == null)
                return;
            // The scheme is added in parentheses only when it is not empty.
            text.append(club).append(lineup.scheme.length() > 0 ? " (" + lineup.scheme + ")" : "").append('\n');
            for (LivePlayer player : lineup.starters)
                appendPlayer(text, player);
            if (!lineup.bench.isEmpty()) {
                text.append(getString(R.string.panchina)).append('\n');
                for (LivePlayer player : lineup.bench)
                    appendPlayer(text, player);
            }
            text.append('\n');
        }

        private void appendPlayer(StringBuilder text, LivePlayer player) {
            // Role 0 and roles outside roleCodes print no label; missing votes print "-", e.g.
            // base 6.5 with no fanta vote gives "6.5 / -".
            text.append(player.role > 0 && player.role < RoleLabels.roleCodes.length ? RoleLabels.roleCodes[player.role] : "")
                    .append(' ').append(player.name).append("  ")
                    .append(Double.isNaN(player.baseVote) ? "-" : df.format(player.baseVote)).append(" / ")
                    .append(Double.isNaN(player.fantaVote) ? "-" : df.format(player.fantaVote)).append('\n');
        }
    }
}
