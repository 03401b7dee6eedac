/*
 * onCreateView fills the form from DialogHelper's league. Name, credits and minimum credits are
 * filled only for an existing league; the four role pickers, the no-limit switch that disables
 * them, and the teams picker are always set up, with the teams row shown only for a new league.
 * The save button calls saveLeague, which reads the form through League.fromView, copies the id
 * and user team from the league being edited, and stores the result through
 * DialogHelper.saveLeague. A successful save hides the teams row, so the count is not offered
 * again after the first save.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

/**
 * The "Lega" tab of the on-device league settings: name, starting credits, minimum credits and
 * players per role (or no limit per role) of the league held by DialogHelper, in the form that
 * League.fromView reads. A new league (id 0) also asks for its number of teams, which are created
 * when it is first saved.
 */
public class LeagueTabFragment extends Fragment {

    /**
     * Order is goalkeepers, defenders, midfielders, attackers, matching pickerIds and counts
     * below.
     */
    private static final int[] DEFAULT_ROLES = new int[] { 3, 8, 8, 6 };
    private static final int MAX_ROLE = 30;
    // The teams picker counts pairs of teams, 0 standing for a single team (see League.fromView).
    private static final int MAX_TEAM_PAIRS = 10;
    /**
     * Index 4 shows 8 teams, the picker's starting choice.
     */
    private static final int DEFAULT_TEAM_PAIRS = 4;

    private BeldaRixHome activity;
    private View form;
    private View teamsRow;

    public LeagueTabFragment() {
    }

    public static LeagueTabFragment newInstance() {
        LeagueTabFragment fragment = new LeagueTabFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.activity = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must be a BeldaRixHome.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        form = inflater.inflate(R.layout.fragment_settings_league, container, false);
        League league = DialogHelper.getInstance().league;
        boolean isNew = league.getLeagueId() == 0;

        if (!isNew) {
            ((EditText) form.findViewById(R.id.get_league_name)).setText(league.name);
            ((EditText) form.findViewById(R.id.get_league_credits)).setText(String.valueOf(league.credits));
            ((EditText) form.findViewById(R.id.get_league_mincredits)).setText(String.valueOf(league.minCredits));
        }

        final int[] pickerIds = new int[] { R.id.get_league_n_p, R.id.get_league_n_d, R.id.get_league_n_c, R.id.get_league_n_a };
        int[] counts = new int[] { league.goalkeeperCount, league.defenderCount, league.midfielderCount, league.attackerCount };
        // Only an existing league can open in no-limit mode; a new league always starts with
        // limits on.
        final boolean unlimited = !isNew && league.hasUnlimitedRoles();
        for (int i = 0; i < pickerIds.length; i++) {
            NumberPicker picker = form.findViewById(pickerIds[i]);
            picker.setMinValue(0);
            picker.setMaxValue(MAX_ROLE);
            // A new league, or one without a limit per role, starts from the usual 3-8-8-6.
            picker.setValue((isNew || unlimited) ? DEFAULT_ROLES[i] : counts[i]);
            // Disabled pickers keep their values, so turning the switch off again brings back the
            // counts shown.
            picker.setEnabled(!unlimited);
        }

        SwitchCompat unlimitedTick = form.findViewById(R.id.are_unlimited_row_tick);
        unlimitedTick.setChecked(unlimited);
        unlimitedTick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (int id : pickerIds) {
                    // Only enables or disables the pickers; their values are left as they are.
                    form.findViewById(id).setEnabled(!isChecked);
                }
            }
        });

        NumberPicker teamsPicker = form.findViewById(R.id.get_league_nteams);
        String[] teamCounts = new String[MAX_TEAM_PAIRS + 1];
        for (int i = 0; i <= MAX_TEAM_PAIRS; i++) {
            // Index 0 shows 1 and any other index i shows 2×i, so the picker lists 1, 2, 4, up to
            // 20 while its value stays the index.
            teamCounts[i] = String.valueOf(i == 0 ? 1 : i * 2);
        }
        teamsPicker.setMinValue(0);
        teamsPicker.setMaxValue(MAX_TEAM_PAIRS);
        // NumberPicker needs at least max minus min plus one labels, here 11, which the array
        // supplies.
        teamsPicker.setDisplayedValues(teamCounts);
        teamsPicker.setValue(DEFAULT_TEAM_PAIRS);
        // The number of teams is only chosen when the league is created; later teams are added
        // and removed in the "Squadre" tab.
        teamsRow = form.findViewById(R.id.league_nteams_row);
        teamsRow.setVisibility(isNew ? View.VISIBLE : View.GONE);

        form.findViewById(R.id.save_league).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLeague();
            }
        });

        return form;
    }

    /**
     * Reads the form into a League that keeps the id and the user's team of the league being
     * edited, and saves it.
     */
    private void saveLeague() {
        League current = DialogHelper.getInstance().league;
        League league;
        try {
            // A NumberFormatException from fromView shows the required-field message and saves
            // nothing.
            league = League.fromView(form);
        } catch (NumberFormatException e) {
            Toast.makeText(activity, R.string.campo_obbligatorio, Toast.LENGTH_LONG).show();
            return;
        }
        // fromView sees only the form, which holds neither id nor user team, so both come from the
        // league being edited.
        league.leagueId = current.leagueId;
        league.userTeamId = current.userTeamId;

        if (DialogHelper.saveLeague(activity, league)) {
            // Once saved, the league's team count is fixed, so its row is hidden.
            teamsRow.setVisibility(View.GONE);
            Toast.makeText(activity, R.string.operazione_completata, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.errore_database, Toast.LENGTH_LONG).show();
        }
    }
}
