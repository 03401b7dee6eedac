/*
 * Shows one team's standing: newInstance stores a TeamStanding and a type string in the arguments,
 * onCreate reads them back and builds the row list, and onCreateView fills the header with
 * position and team name and binds the list. The host activity must be a BeldaRixHome; it is
 * captured in onAttach and cleared in onDetach, and onCreate and onResume both rely on it being
 * set. Rows and their adapter share one list, so rows added in fillRows show up through the
 * adapter.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.util.AdManager;
import com.beldarix.nations.R;

import java.util.ArrayList;
import java.util.List;

public class TeamStandingFragment extends Fragment {

    private ArrayList<LeagueStandings.StandingRow> rows;
    private StandingRowAdapter adapter;

    private BeldaRixHome host;

    private TeamStanding standing;

    /**
     * The keys classificasq and tipoclassifica must match the ones onCreate reads back.
     */
    public static TeamStandingFragment newInstance(TeamStanding stand, String tipo) {
        TeamStandingFragment fragment = new TeamStandingFragment();

        Bundle args = new Bundle();
        args.putSerializable("classificasq", stand);
        args.putString("tipoclassifica", tipo);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * "partite" gives eight rows (blank, Punti, Fantapunti, goals for and against, wins, draws,
     * losses), "punti" gives three, and any other value gives just the blank row and Fantapunti.
     * data_type must be non-null, and rows and adapter must already exist.
     */
    private void fillRows(String data_type) {
        // This leading row has an empty label, which getView leaves unfilled, so it shows the row
        // layout's default content.
        rows.add(new LeagueStandings.StandingRow("", 0.0));
        if (data_type.equals("partite") || data_type.equals("punti")) {
            rows.add(new LeagueStandings.StandingRow("Punti:", standing.points));
        }
        rows.add(new LeagueStandings.StandingRow("Fantapunti:", standing.fantaPoints));
        if (data_type.equals("partite")) {
            rows.add(new LeagueStandings.StandingRow("Gol fatti:", standing.goalsFor));
            rows.add(new LeagueStandings.StandingRow("Gol subiti:", standing.goalsAgainst));
            rows.add(new LeagueStandings.StandingRow("Vittorie:", standing.wins));
            rows.add(new LeagueStandings.StandingRow("Pareggi:", standing.draws));
            rows.add(new LeagueStandings.StandingRow("Sconfitte:", standing.losses));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Casts the activity to AppCompatActivity, so the host must be one; this runs each time the
     * options menu is built.
     */
    private void setupActionBar() {
        androidx.appcompat.app.ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayShowCustomEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setSubtitle(R.string.mia_posizione);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainloop:
        try {
            // A host of any other type is rethrown as a ClassCastException whose message names the
            // context.
            host = (BeldaRixHome) context;
            break mainloop;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement BeldaRixLeagues");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        standing = (TeamStanding) getArguments().getSerializable("classificasq");
        String data_type = getArguments().getString("tipoclassifica");
        rows = new ArrayList<>();
        // The application context of host is used as the adapter context, so this depends on
        // onAttach having run first.
        adapter = new TeamStandingFragment.StandingRowAdapter(host.getApplicationContext(), rows);

        fillRows(data_type);

        // Retaining the instance keeps standing, rows and adapter across configuration changes, so
        // onCreate and fillRows do not run again and rows are not added twice.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Ads are only requested when the host does not report the no-ads state.
        if (!host.hasNoAds()) {
            AdManager.showAds(host);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // findItem returns null when the current menu has no refresh item, so the guard lets this
        // work under menus without it.
        MenuItem refreshItem = menu.findItem(R.id.action_refresh);
        if (refreshItem != null) {
            refreshItem.setVisible(false);
        }
        setupActionBar();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup header = (ViewGroup) inflater.inflate(
                R.layout.fragment_league_fclassificasquadra, container, false);

        // Without a standing the layout is returned with no position, name or list adapter set.
        if (standing != null) {
            TextView pos_box = (TextView) header.findViewById(R.id.fsquadra_pos);
            pos_box.setText("" + standing.position);
            TextView mysq_box = (TextView) header.findViewById(R.id.fsquadra_name);
            mysq_box.setText("" + standing.teamName);


            ListView cfsqList = (ListView) header.findViewById(R.id.fsquadra_infolist);
            cfsqList.setAdapter(adapter);
        }
        return header;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // host stays null from here until the next onAttach.
        host = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs the event on every resume, not only the first, using host as context.
        Analytics.EventBuilder eb = Analytics.EventBuilder.create(host);
        eb.setName("e_classificaMiaPos");
        eb.log();
    }

    /**
     * items is the same list object as rows, so getCount and getView see every row fillRows adds
     * once notifyDataSetChanged has run.
     */
    class StandingRowAdapter extends ArrayAdapter<LeagueStandings.StandingRow> {
        private final Context context;
        private final List<LeagueStandings.StandingRow> items;

        public StandingRowAdapter(Context context, List<LeagueStandings.StandingRow> values) {
            super(context, R.layout.league_fgiornate_list_item, values);
            this.context = context;
            this.items = values;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A fresh row view is inflated on every call; the recycled view passed in is not
            // reused.
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LeagueStandings.StandingRow item = items.get(position);

            View rowView = inflater.inflate(R.layout.league_fclassificasquadra_list_item,
                    parent, false);

            // Rows with an empty label skip both text fields and keep the layout's defaults.
            if (item.label.length() > 0) {
                TextView info_text = (TextView) rowView
                        .findViewById(R.id.league_fclassificainfo_descr);
                info_text.setText(item.label);
                TextView info_val = (TextView) rowView.findViewById(R.id.league_fclassificainfo_val);
                info_val.setText("" + item.getValue());
                // Only the "Punti:" row is coloured; the match is on the exact label text, colon
                // included.
                if (item.label.equals("Punti:")) {
                    info_val.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.orangeDark));
                }
            }

            return rowView;
        }
    }
}
