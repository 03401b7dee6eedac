/*
 * Shows one team's details in a fragment that must be attached to BeldaRixHome. The team travels
 * as a serializable argument set by newInstance, is read once in onCreate, and is then used by
 * both the options menu, which sets the screen title and league subtitle, and the view, which
 * fills the labels. Missing league, president or managers are shown as empty text or "-".
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;
import com.squareup.picasso.Picasso;

/**
 * The panel of a team: crest, name, league, credits, president and managers.
 */
public class TeamPanelFragment extends Fragment {

    private BeldaRixHome home;
    private Team team;

    /**
     * The argument key must match the one onCreate reads back.
     */
    public static TeamPanelFragment newInstance(Team team) {
        TeamPanelFragment fragment = new TeamPanelFragment();
        Bundle args = new Bundle();
        args.putSerializable("fsquadra", team);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not BeldaRixHome fails at attach time with a message naming the
            // context, instead of later when home is used.
            home = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be BeldaRixHome");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // team must be read here because both onCreateOptionsMenu and onCreateView rely on it
        // being non-null.
        team = (Team) getArguments().getSerializable("fsquadra");
        // Needed so onCreateOptionsMenu runs, which is where the title is set.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // A team without a league gets an empty subtitle.
        home.setFragmentTitle(this, team.teamName, team.league != null ? team.league.name : "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_team_panel, container, false);

        ImageView crest = root.findViewById(R.id.team_panel_crest);
        // With a null or empty URL no load is started and the view keeps whatever image the layout
        // gives it.
        if (team.crestUrl != null && team.crestUrl.length() > 0) {
            Picasso.get().load(team.crestUrl).into(crest);
        }

        ((TextView) root.findViewById(R.id.team_panel_name)).setText(team.teamName);
        ((TextView) root.findViewById(R.id.team_panel_league)).setText(team.league != null ? team.league.name : "");
        ((TextView) root.findViewById(R.id.team_panel_credits)).setText(String.valueOf(team.credits));
        ((TextView) root.findViewById(R.id.team_panel_president)).setText(team.president != null ? team.president.name : "-");

        // Manager names are joined with ", ", skipping null entries. Example: managers [A, null,
        // B] show as "A, B"; a null or all-null list shows "-".
        StringBuilder managers = new StringBuilder();
        if (team.managers != null) {
            for (Manager manager : team.managers) {
                if (manager == null) continue;
                if (managers.length() > 0) managers.append(", ");
                managers.append(manager.name);
            }
        }
        ((TextView) root.findViewById(R.id.team_panel_managers)).setText(managers.length() > 0 ? managers.toString() : "-");

        return root;
    }
}
