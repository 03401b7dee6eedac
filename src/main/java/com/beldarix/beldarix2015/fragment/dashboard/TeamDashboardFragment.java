package com.beldarix.beldarix2015.fragment.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.ah;
import android.support.v7.gl;
import android.support.v7.hk;
import android.support.v7.ih;
import android.support.v7.nf;
import android.support.v7.px0;
import android.support.v7.vg;
import android.support.v7.vy;
import android.support.v7.xy;
import android.support.v7.zf;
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
import com.squareup.picasso.u;
import com.squareup.picasso.y;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Dashboard for one team; observes vg.h() to redraw with a fresh copy of the team when the
 * repository changes.
 */
public class TeamDashboardFragment extends Fragment implements Observer {
    private static ih.b[] squadMenu = new ih.b[]{ih.b.ROSA, ih.b.AREA_MERCATO};
    private static ih.b[] abandonMenu = new ih.b[]{ih.b.ABBANDONA_SQUADRA, ih.b.ELIMINA_SQUADRA};
    public BeldaRixHome home;
    /**
     * Set from the "fsquadra" argument in onCreate, then replaced by update() with the
     * repository's copy of the same team.
     */
    private hk squad;

    public TeamDashboardFragment() {
    }

    /**
     * The team travels as a Serializable argument, so the fragment works on a copy, not the
     * caller's instance.
     */
    public static TeamDashboardFragment newInstance(hk team) {
        TeamDashboardFragment fragment = new TeamDashboardFragment();
        Bundle b = new Bundle();
        b.putSerializable("fsquadra", team);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Binds every panel from squad; it can be called again from update(), so each call sets both
     * visible and hidden states it touches.
     */
    private void bindSquadView(View v) {
        // header
        bindTeamHeader(squad, v);

        // stemma
        ImageView iv = (ImageView) v.findViewById(R.id.stemma);
        y req = u.h().k(squad.c);
        req.p(AppUtils.dpToPx(70), AppUtils.dpToPx(70));
        req.b();
        req.k(iv);
        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.stemma_panel);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the crest panel and its edit button send the same request code 16 to the
                // host.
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
        tv.setText(squad.b);
        RelativeLayout rl2 = v.findViewById(R.id.team_nomesquadra_panel);
        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the web page returns, vg.f refreshes data, which in turn can reach
                // update() and rebind this view.
                home.openUrlWithToken("https://app.example/fantacalcio/gestione-squadra-alias/" + squad.a, new xy() {
                    @Override
                    public void a(vy response) {
                        vg.f(home, true, false);
                    }
                });
            }
        });
        MaterialButton bt2 = v.findViewById(R.id.team_nomesquadra_edit);
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                home.openUrlWithToken("https://app.example/fantacalcio/gestione-squadra-alias/" + squad.a, new xy() {
                    @Override
                    public void a(vy response) {
                        vg.f(home, true, false);
                    }
                });
            }
        });

        // stadio
        iv = (ImageView) v.findViewById(R.id.team_stadium);
        req = u.h().k(squad.m);
        req.p(AppUtils.dpToPx(250), AppUtils.dpToPx(150));
        req.b();
        req.k(iv);
        tv = (TextView) v.findViewById(R.id.team_stadium_name);
        // default label when the stadium has no name
        tv.setText(squad.n.length() > 0 ? squad.n : getString(R.string.il_tuo_stadio));
        CardView cv = v.findViewById(R.id.team_stadium_panel);
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        req = u.h().k(squad.l);
        req.p(AppUtils.dpToPx(250), AppUtils.dpToPx(150));
        req.b();
        req.k(iv);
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
                home.openWebPage(ih.b.AGGIUNGI_GESTORE, String.valueOf(squad.a), new xy() {
                    @Override
                    public void a(vy response) {
                        vg.f(home, true, false);
                    }
                });
            }
        });

        // Presidente
        if (squad.o != null) {
            ImageView iv2 = (ImageView) v.findViewById(R.id.team_presidente);
            TextView tv2 = (TextView) v.findViewById(R.id.team_presidente_name);
            TextView label2 = (TextView) v.findViewById(R.id.team_presidente_label);

            req = u.h().k(squad.o.c);
            req.p(AppUtils.dpToPx(80), AppUtils.dpToPx(80));
            req.b();
            req.q(new px0());
            // The "presidente" label appears only once the image loads; on failure it stays as
            // laid out.
            req.l(iv2, new Callback() {
                @Override
                public void onSuccess() {
                    label2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                }
            });
            tv2.setText(squad.o.b);
            // Gestori
            if (squad.p != null && squad.p.size() > 0) {
                // The layout has exactly five manager slots, team_gestore_1 to team_gestore_5;
                // managers past the fifth are not shown.
                for (int i = 0; i < 5; i++) {
                    LinearLayout ll = (LinearLayout) v.findViewById(AppUtils.getResourceId(home, "id", "team_gestore_" + (i + 1) + "_cnt"));
                    ImageView iv3 = (ImageView) v.findViewById(AppUtils.getResourceId(home, "id", "team_gestore_" + (i + 1) + "_img"));
                    TextView tv3 = (TextView) v.findViewById(AppUtils.getResourceId(home, "id", "team_gestore_" + (i + 1) + "_name"));
                    if (i < squad.p.size()) {
                        // the president is already shown above
                        if (squad.p.get(i).a == squad.o.a) {
                            tv3.setVisibility(View.GONE);
                            iv3.setVisibility(View.GONE);
                            continue;
                        }
                        req = u.h().k(squad.p.get(i).c);
                        req.p(AppUtils.dpToPx(80), AppUtils.dpToPx(80));
                        req.b();
                        req.q(new px0());
                        req.k(iv3);
                        tv3.setText(squad.p.get(i).b);
                        iv3.setVisibility(View.VISIBLE);
                        iv3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                home.handleMenuAction(ih.b.AGGIUNGI_GESTORE);
                            }
                        });
                        ll.setVisibility(View.VISIBLE);
                    } else {
                        ll.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Same filtering as in the league dashboard: actions rejected by ih.c for the current team are
     * left out.
     */
    private void setupMenu(ih.b[] values, RecyclerView rv) {
        ArrayList<gl> list = new ArrayList<>();
        hk myteam = ah.b().a_4;
        for (ih.b item : values) {
            // only the actions available to the current team
            if (ih.c(item, myteam)) {
                gl entry = new gl();
                entry.l(1);
                entry.k(item);
                entry.j(ih.b(item, myteam));
                list.add(entry);
            }
        }
        nf adapter = new nf(getActivity(), list);
        adapter.g(new zf() {
            @Override
            public void a(View view, int position) {
                // Ignores clicks whose position no longer fits the adapter's list.
                if (adapter != null && position >= 0 && position < adapter.e().size()) {
                    gl entry = (gl) adapter.e().get(position);
                    if (entry != null) {
                        home.handleMenuAction(entry.d());
                    }
                }
            }
        });
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(home));
    }

    private void bindTeamHeader(hk team, View v) {
        // Tolerates a null team or view, which happens if update() runs while getView() is null.
        if (team == null || v == null) {
            return;
        }
        ((TextView) v.findViewById(R.id.team)).setText(team.b);
        ((TextView) v.findViewById(R.id.lega)).setText(team.d.b);
        int size45 = AppUtils.dpToPx(45);
        y p = u.h().k(team.c);
        p.p(size45, size45);
        p.b();
        p.q(new px0());
        p.k((ImageView) v.findViewById(R.id.logo));
        int size150 = AppUtils.dpToPx(150);
        p = u.h().k(team.l);
        p.p(size150, size150);
        p.b();
        p.q(new px0());
        p.k((ImageView) v.findViewById(R.id.maglia));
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
        // Registered here and removed in onDetach so the observer set never keeps a detached
        // fragment.
        vg.h().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle b = getArguments();
        // Needs the "fsquadra" argument; created without newInstance, getArguments() is null and
        // this throws.
        squad = (hk) b.getSerializable("fsquadra");
        if (!home.hasNoAds()) {
            AdManager.showAds(home);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clear menu
        menu.clear();
        home.setFragmentTitle(this, getString(R.string.gestione_lega), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_dashboard_gestionesquadra, container, false);
        bindSquadView(rootView);
        setupMenu(squadMenu, (RecyclerView) rootView.findViewById(R.id.dashboard_menu_rosa_mercato));
        setupMenu(abandonMenu, (RecyclerView) rootView.findViewById(R.id.dashboard_menu_abbandona));
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        home = null;
        // Removing the observer after clearing home: an update arriving in between would find home
        // null.
        vg.h().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Checko di trovare il team all'interno del repository (lo aggironiamo)
        for (hk t : vg.h().a) {
            // Matches on g() rather than object identity, because the repository holds new
            // instances after a reload.
            if (t.g() == squad.g()) {
                squad = t;
                // getView() is null before onCreateView and after the view is destroyed;
                // bindTeamHeader returns early then, but the rest of bindSquadView does not check
                // it.
                bindSquadView(getView());
                break;
            }
        }
    }
}
