/*
 * Flattens one match into rows: a String header followed by that group's ProbForm.Entry players,
 * for home starters, home bench, away starters and away bench. RowAdapter draws headers and
 * players with separate layouts and reads each player's status from PlayerCache at draw time. From
 * onAttach to onDetach the fragment observes ProbFormModel and PlayerCache, and it refills the
 * rows on each notification once its view exists.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.beldarix2015.util.RoleLabels;
import com.beldarix.nations.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * One page of the probable lineups: the match at the given position of ProbFormModel.items, each
 * club's starters and bench with the players' live status from PlayerCache. It redraws itself
 * when either model changes.
 */
public class ProbFormPageFragment extends Fragment implements Observer {

    /**
     * Index into ProbFormModel.items, taken from the arguments in onCreate.
     */
    private int position;
    /**
     * Shared by reference with the adapter; fillRows changes it in place and then notifies the
     * adapter.
     */
    private ArrayList<Object> rows = new ArrayList<Object>();
    /**
     * Null until onCreateView, and fillRows does nothing while it is null.
     */
    private RowAdapter adapter;

    public static ProbFormPageFragment newInstance(int position) {
        ProbFormPageFragment fragment = new ProbFormPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Observes both models, so a status refresh redraws the icons without reloading the
        // lineups.
        ProbFormModel.getInstance().addObserver(this);
        PlayerCache.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_probform_page, container, false);
        ListView listView = (ListView) view.findViewById(R.id.probform_list);
        // A new adapter for each new view, bound to the same rows list.
        adapter = new RowAdapter(getContext(), rows);
        listView.setAdapter(adapter);
        // Fills here because notifications that came before the adapter existed were skipped.
        fillRows();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ProbFormModel.getInstance().deleteObserver(this);
        PlayerCache.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        fillRows();
    }

    /**
     * Section headers are Strings, players are ProbForm.Entry; a position past the end of the
     * matches leaves the page empty.
     */
    private void fillRows() {
        if (adapter == null)
            return;
        rows.clear();
        // The match list can shrink after a refresh; e.g. position 9 with 8 matches leaves the
        // page empty.
        if (position < ProbFormModel.getInstance().items.size()) {
            ProbForm form = ProbFormModel.getInstance().items.get(position);
            // Starter headers carry the scheme, e.g. "Team (4-3-3)"; bench headers carry the
            // panchina text and the team name.
            addSection(form.homeTeam + " (" + form.homeScheme + ")", form.homeStarters);
            addSection(getString(R.string.panchina) + " " + form.homeTeam, form.homeBench);
            addSection(form.awayTeam + " (" + form.awayScheme + ")", form.awayStarters);
            addSection(getString(R.string.panchina) + " " + form.awayTeam, form.awayBench);
        }
        adapter.notifyDataSetChanged();
    }

    private void addSection(String title, ArrayList<ProbForm.Entry> entries) {
        // An empty group adds no header, so a side with no bench listed shows no bench title.
        if (entries.isEmpty())
            return;
        rows.add(title);
        rows.addAll(entries);
    }

    private class RowAdapter extends ArrayAdapter<Object> {

        RowAdapter(Context context, ArrayList<Object> items) {
            super(context, R.layout.probform_list_item, items);
        }

        @Override
        public int getViewTypeCount() {
            // Two row kinds make ListView hand back headers only for headers and players only for
            // players, so convertView always has the right layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // 0 for headers and 1 for players; the values must stay below getViewTypeCount.
            return getItem(position) instanceof String ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            Object item = getItem(position);

            if (item instanceof String) {
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.probform_list_header, parent, false);
                ((TextView) convertView.findViewById(R.id.probform_header_title)).setText((String) item);
                return convertView;
            }

            if (convertView == null)
                convertView = inflater.inflate(R.layout.probform_list_item, parent, false);
            ProbForm.Entry entry = (ProbForm.Entry) item;

            TextView role = (TextView) convertView.findViewById(R.id.probform_item_role);
            // Only roles that index into roleCodes get a label; 0 or out of range shows nothing.
            role.setText(entry.role > 0 && entry.role < RoleLabels.roleCodes.length ? RoleLabels.roleCodes[entry.role] : "");
            ((TextView) convertView.findViewById(R.id.probform_item_name)).setText(entry.name);

            ImageView icon = (ImageView) convertView.findViewById(R.id.probform_item_icon);
            TextView status = (TextView) convertView.findViewById(R.id.probform_item_status);
            TextView ballottaggio = (TextView) convertView.findViewById(R.id.probform_item_ballottaggio);

            // Players missing from the cache get the default icon and no text.
            PlayerStatus playerStatus = PlayerCache.getInstance().players.get(entry.id);
            if (playerStatus != null) {
                icon.setImageDrawable(AppUtils.getDrawableByName(getContext(), "drawable/ms_" + playerStatus.code + "_v2"));
                status.setText(playerStatus.label);
                ballottaggio.setText(playerStatus.ballottaggio);
                // Visibility is set both ways because rows are recycled.
                ballottaggio.setVisibility(playerStatus.ballottaggio.length() == 0 ? View.GONE : View.VISIBLE);
            } else {
                icon.setImageDrawable(AppUtils.getDrawableByName(getContext(), "drawable/ms_def"));
                status.setText("");
                ballottaggio.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
