/*
 * Shows the management screen for one team given to newInstance. The screen has a header, editable
 * panels for crest, name, stadium, kit and managers, and two filtered action menus. The team
 * travels as a serializable argument, is read into squad in onCreate, and is replaced in update by
 * the TeamsRepository instance with the same fantasy id, after which the panels are bound again.
 * Edits either open TeamEditorFragment on the host or open a web page through the host, with a
 * callback that asks TeamsRepository to refresh. The header and panels show squad, while the menus
 * filter against SelectedTeam.getInstance().team.
 */
package com.beldarix.beldarix2015.fragment.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.HomeMenuAdapter;
import android.support.v7.HomeMenuItem;
import android.support.v7.ItemClickListener;
import android.support.v7.LeagueNavigator;
import android.support.v7.Team;
import android.support.v7.TeamsRepository;
import android.support.v7.SelectedTeam;
import android.support.v7.vy;
import android.support.v7.xy;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AdManager;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;
import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

/**
 * Dashboard for one team; observes TeamsRepository.getInstance() to redraw with a fresh copy of
 * the team when the repository changes.
 */
public class TeamDashboardFragment extends Fragment implements Observer {
    private static LeagueNavigator.HomeItem[] squadMenu = new LeagueNavigator.HomeItem[]{LeagueNavigator.HomeItem.ROSA, LeagueNavigator.HomeItem.AREA_MERCATO};
    private static LeagueNavigator.HomeItem[] abandonMenu = new LeagueNavigator.HomeItem[]{LeagueNavigator.HomeItem.ABBANDONA_SQUADRA, LeagueNavigator.HomeItem.ELIMINA_SQUADRA};
    public BeldaRixHome home;
    /**
     * The team shown here. It is set from the "fsquadra" argument in onCreate, then swapped in
     * update for the repository's matching instance. Click handlers read this field when tapped,
     * not when bound, so they act on the latest instance.
     */
    private Team squad;

    public TeamDashboardFragment() {
    }

    /**
     * The team is kept in the arguments under "fsquadra" and read back in onCreate, so it must be
     * serializable.
     */
    public static TeamDashboardFragment newInstance(Team team) {
        TeamDashboardFragment fragment = new TeamDashboardFragment();
        Bundle b = new Bundle();
        b.putSerializable("fsquadra", team);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Runs from onCreateView and again from update on the existing view. Each call overwrites
     * texts and images and replaces listeners, since each set*Listener call keeps only one
     * listener.
     */
    private void bindSquadView(View v) {
        // header
        bindTeamHeader(squad, v);

        // stemma
        ImageView iv = (ImageView) v.findViewById(R.id.stemma);
        RequestCreator req = Picasso.get().load(squad.crestUrl);
        // The crest panel image is 70dp and, unlike the header, is not cropped to a circle.
        req.resize(AppUtils.dpToPx(70), AppUtils.dpToPx(70));
        req.centerInside();
        req.into(iv);
        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.stemma_panel);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel and its edit button trigger the same host request.
                home.requestPermissions(16);
            }
        });
        MaterialButton bt = v.findViewById(R.id.stemma_edit);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                home.requestPermissions(16);
            }
        });
        // nome squadra
        TextView tv = (TextView) v.findViewById(R.id.team_nomesquadra);
        tv.setText(squad.teamName);
        RelativeLayout rl2 = v.findViewById(R.id.team_nomesquadra_panel);
        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the alias page for this team's fantasyId through the host. Its callback
                // refreshes the teams so a change can come back through update. The edit button
                // below does the same.
                home.openUrlWithToken("https://app.example/fantacalcio/gestione-squadra-alias/" + squad.fantasyId, new xy() {
                    @Override
                    public void a(vy response) {
                        TeamsRepository.refreshTeams(home, true, false);
                    }
                });
            }
        });
        MaterialButton bt2 = v.findViewById(R.id.team_nomesquadra_edit);
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                home.openUrlWithToken("https://app.example/fantacalcio/gestione-squadra-alias/" + squad.fantasyId, new xy() {
                    @Override
                    public void a(vy response) {
                        TeamsRepository.refreshTeams(home, true, false);
                    }
                });
            }
        });

        // stadio
        iv = (ImageView) v.findViewById(R.id.team_stadium);
        req = Picasso.get().load(squad.stadiumUrl);
        // Stadium and kit images are fitted into 250 by 150dp.
        req.resize(AppUtils.dpToPx(250), AppUtils.dpToPx(150));
        req.centerInside();
        req.into(iv);
        tv = (TextView) v.findViewById(R.id.team_stadium_name);
        // default label when the stadium has no name (Team.fromJson leaves it null when missing)
        tv.setText(squad.stadiumName != null && squad.stadiumName.length() > 0 ? squad.stadiumName : getString(R.string.il_tuo_stadio));
        CardView cv = v.findViewById(R.id.team_stadium_panel);
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TeamEditorFragment gets the current squad and a mode string: "stadium" here and
                // "tshirt" for the kit panel. Panel and button open the same editor.
                home.openFragment(TeamEditorFragment.newInstance(squad, "stadium"));
            }
        });
        bt2 = v.findViewById(R.id.team_stadium_edit);
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                home.openFragment(TeamEditorFragment.newInstance(squad, "stadium"));
            }
        });

        // uniforme
        iv = (ImageView) v.findViewById(R.id.team_uniforme);
        req = Picasso.get().load(squad.kitUrl);
        req.resize(AppUtils.dpToPx(250), AppUtils.dpToPx(150));
        req.centerInside();
        req.into(iv);
        CardView cv2 = (CardView) v.findViewById(R.id.team_uniforme_panel);
        cv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home.openFragment(TeamEditorFragment.newInstance(squad, "tshirt"));
            }
        });
        bt2 = v.findViewById(R.id.team_uniforme_edit);
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                home.openFragment(TeamEditorFragment.newInstance(squad, "tshirt"));
            }
        });

        bt2 = v.findViewById(R.id.team_gestore_edit);
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // aggiungi gestore
                home.openWebPage(LeagueNavigator.HomeItem.AGGIUNGI_GESTORE, String.valueOf(squad.fantasyId), new xy() {
                    @Override
                    public void a(vy response) {
                        TeamsRepository.refreshTeams(home, true, false);
                    }
                });
            }
        });

        // Presidente
        if (squad.president != null) {
            // The president and managers section is bound only when a president exists. Without
            // one, these views keep whatever the layout or an earlier binding left.
            ImageView iv2 = (ImageView) v.findViewById(R.id.team_presidente);
            TextView tv2 = (TextView) v.findViewById(R.id.team_presidente_name);
            TextView label2 = (TextView) v.findViewById(R.id.team_presidente_label);

            req = Picasso.get().load(squad.president.imageUrl);
            req.resize(AppUtils.dpToPx(80), AppUtils.dpToPx(80));
            req.centerInside();
            req.transform(new CropCircleTransformation());
            // The president label is made visible only once the image has loaded. On error it is
            // left as it was.
            req.into(iv2, new Callback() {
                @Override
                public void onSuccess() {
                    label2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                }
            });
            tv2.setText(squad.president.name);
            // Gestori
            if (squad.managers != null && squad.managers.size() > 0) {
                // There are five fixed slots, and their ids are looked up by name. For example, i
                // = 0 gives team_gestore_1_cnt, team_gestore_1_img and team_gestore_1_name. With
                // three managers, slots 1 to 3 are bound and slots 4 and 5 are hidden. Managers
                // beyond the fifth are not shown. If managers is null or empty, no slot is
                // touched.
                for (int i = 0; i < 5; i++) {
                    LinearLayout ll = (LinearLayout) v.findViewById(AppUtils.getResourceId(home, "id", "team_gestore_" + (i + 1) + "_cnt"));
                    ImageView iv3 = (ImageView) v.findViewById(AppUtils.getResourceId(home, "id", "team_gestore_" + (i + 1) + "_img"));
                    TextView tv3 = (TextView) v.findViewById(AppUtils.getResourceId(home, "id", "team_gestore_" + (i + 1) + "_name"));
                    if (i < squad.managers.size()) {
                        // the president is already shown above
                        if (squad.managers.get(i).id == squad.president.id) {
                            // Only the image and name are hidden; the container is left as it is,
                            // and that slot stays empty rather than taking the next manager.
                            tv3.setVisibility(View.GONE);
                            iv3.setVisibility(View.GONE);
                            continue;
                        }
                        req = Picasso.get().load(squad.managers.get(i).imageUrl);
                        req.resize(AppUtils.dpToPx(80), AppUtils.dpToPx(80));
                        req.centerInside();
                        req.transform(new CropCircleTransformation());
                        req.into(iv3);
                        tv3.setText(squad.managers.get(i).name);
                        iv3.setVisibility(View.VISIBLE);
                        iv3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tap on a manager's image forwards AGGIUNGI_GESTORE to
                                // handleMenuAction. The edit button above opens the web page
                                // directly instead.
                                home.handleMenuAction(LeagueNavigator.HomeItem.AGGIUNGI_GESTORE);
                            }
                        });
                        ll.setVisibility(View.VISIBLE);
                    } else {
                        // Slots past the number of managers are hidden.
                        ll.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Same filtering as in the league dashboard: actions rejected by LeagueNavigator.isAvailable for
     * the current team are left out.
     */
    private void setupMenu(LeagueNavigator.HomeItem[] values, RecyclerView rv) {
        ArrayList<HomeMenuItem> list = new ArrayList<>();
        // Availability is checked against SelectedTeam's team, not squad.
        Team myteam = SelectedTeam.getInstance().team;
        for (LeagueNavigator.HomeItem item : values) {
            // only the actions available to the current team
            if (LeagueNavigator.isAvailable(item, myteam)) {
                HomeMenuItem entry = new HomeMenuItem();
                entry.setStyle(1);
                entry.setItem(item);
                entry.setEnabled(LeagueNavigator.isActionAllowed(item, myteam));
                list.add(entry);
            }
        }
        HomeMenuAdapter adapter = new HomeMenuAdapter(getActivity(), list);
        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (adapter != null && position >= 0 && position < adapter.getItems().size()) {
                    HomeMenuItem entry = adapter.getItems().get(position);
                    if (entry != null) {
                        home.handleMenuAction(entry.getItem());
                    }
                }
            }
        });
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(home));
    }

    /**
     * Same header as the league dashboard, except that a null team or view leaves the header
     * unbound. team.league must still be non-null.
     */
    private void bindTeamHeader(Team team, View v) {
        if (team == null || v == null) {
            return;
        }
        ((TextView) v.findViewById(R.id.team)).setText(team.teamName);
        ((TextView) v.findViewById(R.id.lega)).setText(team.league.name);
        int size45 = AppUtils.dpToPx(45);
        RequestCreator p = Picasso.get().load(team.crestUrl);
        p.resize(size45, size45);
        p.centerInside();
        p.transform(new CropCircleTransformation());
        p.into((ImageView) v.findViewById(R.id.logo));
        int size150 = AppUtils.dpToPx(150);
        p = Picasso.get().load(team.kitUrl);
        p.resize(size150, size150);
        p.centerInside();
        p.transform(new CropCircleTransformation());
        p.into((ImageView) v.findViewById(R.id.maglia));
        ((Toolbar) v.findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                home.onBackPressed();
            }
        });
    }

    /**
     * Called when the fragment is attached
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            home = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onViewSelected");
        }
        // Registered here and removed in onDetach, so the observer and home share the same
        // attach-to-detach span.
        TeamsRepository.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle b = getArguments();
        // Expects the fragment to have been built through newInstance, which stores the team under
        // "fsquadra".
        squad = (Team) b.getSerializable("fsquadra");
        // home is set by onAttach before this runs; ads are requested unless the host reports no
        // ads.
        if (!home.hasNoAds()) {
            AdManager.showAds(home);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clear menu
        menu.clear();
        // Clearing leaves no menu items from other screens; only the title is set, with an empty
        // second text.
        home.setFragmentTitle(this, getString(R.string.gestione_squadra), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_dashboard_gestionesquadra, container, false);
        // The panels are bound from squad; the two menus are then built against SelectedTeam's
        // team.
        bindSquadView(rootView);
        setupMenu(squadMenu, (RecyclerView) rootView.findViewById(R.id.dashboard_menu_rosa_mercato));
        setupMenu(abandonMenu, (RecyclerView) rootView.findViewById(R.id.dashboard_menu_abbandona));
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        home = null;
        // Without removal the repository would keep notifying this fragment after detach, when
        // home is null.
        TeamsRepository.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Checko di trovare il team all'interno del repository (lo aggironiamo)
        for (Team t : TeamsRepository.getInstance().teams) {
            // Matches on the id rather than object identity, because the repository holds new
            // instances after a reload.
            if (t.getFantasyId() == squad.getFantasyId()) {
                squad = t;
                // getView() is null before onCreateView and after the view is destroyed (while a
                // screen opened from here, such as the editor, refreshes the teams); the view is
                // bound again in onCreateView then.
                if (getView() != null) {
                    bindSquadView(getView());
                }
                // Only the first team with a matching id is used. If none matches, squad and the
                // view keep the earlier team.
                break;
            }
        }
    }
}
