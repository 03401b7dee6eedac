/*
 * Shows the current league's teams, read from the shared DialogHelper instance, and lets the user
 * add, edit or remove them through dialogs. While attached, the fragment is registered as an
 * Observer of DialogHelper, and every notification redraws the whole list. Saving and removing go
 * through DialogHelper.saveTeam and DialogHelper.removeTeam, and the row position is passed along
 * to identify the team. The adapter holds the Vector reference read from DialogHelper.teams when
 * the view is created, so rows reflect that Vector's contents.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;
import com.fp.materialdialog.BaseMaterialDialog;
import com.fp.materialdialog.BaseMaterialDialog.SingleButtonCallback;
import com.fp.materialdialog.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class TeamSettingsFragment extends Fragment implements Observer {

    private static final String TAG = TeamSettingsFragment.class.toString();

    /**
     * Created in onCreateView and used by update to redraw the list.
     */
    private TeamAdapter adapter;
    private RecyclerView teamsList;
    /**
     * Set in onAttach and cleared in onDetach. It serves as the context for every dialog, for
     * FantaDbManager and for the DialogHelper save and remove calls.
     */
    private BeldaRixHome activity;

    public TeamSettingsFragment() {
    }

    public static TeamSettingsFragment newInstance() {
        Bundle args = new Bundle();
        TeamSettingsFragment fragment = new TeamSettingsFragment();
        // The bundle is empty and only ensures getArguments() is non-null.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Any host that is not a BeldaRixHome makes this cast fail, and the exception is
            // rethrown with its own message.
            this.activity = (BeldaRixHome)context;
        } catch(ClassCastException ex) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }

        // This registration is paired with deleteObserver in onDetach, so update calls arrive only
        // between attach and detach.
        DialogHelper.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_teams, container, false);

        teamsList = v.findViewById(R.id.teams_list);
        teamsList.setLayoutManager(new LinearLayoutManager(activity));
        teamsList.setItemAnimator(new DefaultItemAnimator());

        // The adapter keeps this Vector reference rather than a copy of its items, so it sees
        // later changes to the Vector's contents once notifyDataSetChanged runs.
        adapter = new TeamAdapter(activity, DialogHelper.getInstance().teams);
        teamsList.setAdapter(adapter);

        FloatingActionButton addImpBtn = v.findViewById(R.id.add_team);
        addImpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // The new-team dialog reuses the fragment_team layout that the edit dialog
                    // also uses.
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                    builder.title(R.string.nuova_squadra);
                    builder.customView(R.layout.fragment_team);
                    builder.positive(android.R.string.ok, new SingleButtonCallback() {
                        @Override
                        public void onClick(vy dialog, int which) {
                            View v = ((MaterialDialog) dialog).getCustomView();
                            CheckBox isMyTeam = v.findViewById(R.id.is_my_team_tick);

                            Team newTeam = new Team();
                            // Form values are read with the league's base credits and 0 as spent
                            // credits. The edit path passes the credits the team has already spent
                            // at this point instead.
                            Team.readFormValues(newTeam, v, DialogHelper.getInstance().league.credits, 0);
                            newTeam.league = DialogHelper.getInstance().league;

                            // The last argument is 0 here, while the edit dialog passes the row
                            // position of the team being replaced.
                            DialogHelper.saveTeam(activity, newTeam, isMyTeam.isChecked(), 0);

                            dialog.dismiss();
                        }
                    });
                    // The dialog is built before show() so its custom view can be adjusted first.
                    BaseMaterialDialog dialog = builder.build();
                    EditText e = dialog.getCustomView().findViewById(R.id.additional_credits);
                    // The credits field starts empty, showing the league's base credits as its
                    // hint.
                    e.setHint(String.valueOf(DialogHelper.getInstance().league.credits));
                    // For a new team the own-team box stays editable. In the edit dialog it is
                    // locked once the team is already the user's own.
                    dialog.getCustomView().findViewById(R.id.is_my_team_tick).setEnabled(true);
                    dialog.show();

            }
        });

        return v;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        activity = null;

        DialogHelper.getInstance().deleteObserver(this);
    }

    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    public void update(Observable o, Object arg) {
        // Every notification from DialogHelper, whatever its argument, rebinds all rows.
        adapter.notifyDataSetChanged();
    }


    private class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamViewHolder> {

        private Vector<Team> teams;

        public TeamAdapter(Context context, Vector<Team> teams) {
            this.teams = teams;
        }

        @Override
            public TeamViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                // Rows are inflated without attaching, because the RecyclerView adds them itself.
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.settings_team_list_item, viewGroup, false);
                return new TeamViewHolder(v);
            }

            @Override
            public void onBindViewHolder(final TeamViewHolder viewHolder, final int position) {
                // The handlers below capture this team and position at bind time. That capture is
                // why the listener is reset on every bind: a recycled holder must act on the row
                // it now shows.
                final Team team = teams.get(position);
                viewHolder.nameView.setText(team.teamName);
                // The user's own team is the one whose fantasy id equals the league's userTeamId,
                // and only that row gets the my_squadra image.
                viewHolder.imageView.setImageResource((team.getFantasyId() == DialogHelper.getInstance().league.userTeamId) ? R.drawable.my_squadra : R.drawable.squadra);
                viewHolder.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        switch (id) {
                            case R.id.action_remove: {
                                // The team is removed only after the user confirms. The negative
                                // button just closes the dialog.
                                MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                                builder.title(R.string.remove);
                                builder.content(R.string.team_remove_confirm);
                                builder.positive(android.R.string.ok, new SingleButtonCallback() {
                                    @Override
                                    public void onClick(vy dialog, int which) {
                                        // The row position captured when this row was bound is
                                        // what tells DialogHelper which team to remove.
                                        DialogHelper.removeTeam(activity, position);
                                        dialog.dismiss();
                                    }
                                });
                                builder.negative(android.R.string.no, new SingleButtonCallback() {

                                    @Override
                                    public void onClick(vy dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.build().show();
                            }
                            break;

                            case R.id.action_edit: {
                                MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                                builder.title(R.string.edit_squadra);
                                builder.customView(R.layout.fragment_team);
                                builder.positive(android.R.string.ok, new SingleButtonCallback() {
                                    @Override
                                    public void onClick(vy dialog, int which) {
                                        View v = ((MaterialDialog) dialog).getCustomView();
                                        CheckBox isMyTeam = v.findViewById(R.id.is_my_team_tick);
                                        // Integer.parseInt throws NumberFormatException when the
                                        // field text, or the hint used for an empty field, is not
                                        // a whole number.
                                        EditText e =v.findViewById(R.id.additional_credits);
                                        // The field text, or the hint when the field is empty,
                                        // must be at least team.getPenalty(), the credits the open
                                        // roster slots need at the minimum price. Otherwise an
                                        // insufficient-credits message shows and the edit dialog
                                        // stays open.
                                        if (Integer.parseInt(AppUtils.getTextOrHint(e)) >= team.getPenalty()) {
                                            Team newTeam = new Team();
                                            // The spent credits come from FantaDbManager for this
                                            // team's fantasy id, so the form values are read
                                            // against what the team has already bought.
                                            Team.readFormValues(newTeam, v, DialogHelper.getInstance().league.credits, FantaDbManager.getInstance(activity).getSpentCredits(team.getFantasyId()));
                                            // The fantasy id and all four role lists are copied
                                            // from the edited team. A fresh Team with only the
                                            // form values would otherwise lose its identity and
                                            // roster.
                                            newTeam.fantasyId = team.getFantasyId();
                                            newTeam.goalkeepers = team.goalkeepers;
                                            newTeam.defenders = team.defenders;
                                            newTeam.midfielders = team.midfielders;
                                            newTeam.attackers = team.attackers;
                                            newTeam.league = DialogHelper.getInstance().league;
                                            // The row position tells DialogHelper which entry the
                                            // new Team replaces.
                                            DialogHelper.saveTeam(activity, newTeam, isMyTeam.isChecked(), position);
                                            dialog.dismiss();
                                        } else
                                            hh.t.b(activity, getString(R.string.crediti_insuff)).show();
                                    }
                                });
                                // Closing discards the form, and nothing is saved.
                                builder.negative(R.string.close, new SingleButtonCallback() {

                                    @Override
                                    public void onClick(vy dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                BaseMaterialDialog dialog = builder.build();
                                // The credits field is prefilled with the remaining credits: base
                                // credits plus extraCredits minus spent credits. For example, 500
                                // + 20 − 450 shows 70, while the hint keeps 500. The own-team box
                                // is checked and disabled for the user's current team, so an edit
                                // cannot unset it.
                                View v = dialog.getCustomView();
                                //RIEMPIRE LE INFO DEL DIALOG
                                ((EditText) v.findViewById(R.id.get_team_name)).setText(team.teamName);
                                ((EditText) v.findViewById(R.id.additional_credits)).setText(String.valueOf(DialogHelper.getInstance().league.credits + team.extraCredits - FantaDbManager.getInstance(activity).getSpentCredits(team.getFantasyId())));
                                ((EditText) v.findViewById(R.id.additional_credits)).setHint(String.valueOf(DialogHelper.getInstance().league.credits));
                                ((CheckBox) v.findViewById(R.id.is_my_team_tick)).setChecked(team.isMyTeam());
                                ((CheckBox) v.findViewById(R.id.is_my_team_tick)).setEnabled((!team.isMyTeam()));
                                dialog.show();
                            }
                            break;

                        }
                        // Returning false reports the menu click as not consumed, even when a
                        // dialog was opened.
                        return false;
                    }
                });
                // The remove action is hidden for the user's own team, so that team can only be
                // edited.
                viewHolder.toolbar.getMenu().findItem(R.id.action_remove).setVisible(!team.isMyTeam());
            }

            @Override
            public int getItemCount() {
                // A null Vector counts as an empty list.
                return (teams == null) ? 0 : teams.size();
            }

        class TeamViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView;
            public Toolbar toolbar;
            public ImageView imageView;

            public TeamViewHolder(View itemView) {
                super(itemView);

                nameView = itemView.findViewById(R.id.teamName);
                imageView = itemView.findViewById(R.id.teamImage);

                toolbar = itemView.findViewById(R.id.card_toolbar);
                // The menu is inflated once per holder, so binding only changes the remove item's
                // visibility and the click listener.
                if(toolbar != null) toolbar.inflateMenu(R.menu.team_card_tb_menu);
            }
        }
    }
}
