package com.beldarix.beldarix2015.fragment.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.ah;
import android.support.v7.gl;
import android.support.v7.hk;
import android.support.v7.ih;
import android.support.v7.nf;
import android.support.v7.px0;
import android.support.v7.zf;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AdManager;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;
import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.u;
import com.squareup.picasso.y;

import java.util.ArrayList;

/**
 * Admin dashboard for a league: five groups of actions, each shown in its own list, filtered per
 * team before display.
 */
public class LeagueDashboardFragment extends Fragment {
    /**
     * Order inside each array is the order shown on screen; an entry is hidden, not disabled, when
     * ih.c rejects it for the current team.
     */
    private static ih.b[] generalMenu = new ih.b[]{ih.b.INFO_GENERALI_LEGA, ih.b.REGISTRO_LEGA};
    private static ih.b[] rulesMenu = new ih.b[]{ih.b.REGOLE_LEGA, ih.b.IMPOSTAZIONI_MERCATO};
    private static ih.b[] resultsMenu = new ih.b[]{ih.b.RICALCOLA_RISULTATI, ih.b.MODIFICA_FORMAZIONI_INVIATE, ih.b.CORREGGI_FANTAPUNTI, ih.b.FORZA_USO_6_POLITICI};
    private static ih.b[] standingsMenu = new ih.b[]{ih.b.GIORNATE_COMPETIZIONI, ih.b.MODIFICA_CLASSIFICHE, ih.b.MODIFICA_CALENDARI, ih.b.MODIFICA_ACCOPPIAMENTI_COPPA, ih.b.MODIFICA_COMPOSIZIONE_GIRONI};
    private static ih.b[] otherMenu = new ih.b[]{ih.b.CHAT_LEGA_ADMIN, ih.b.IMPORTA_SQUADRE_ROSE, ih.b.APRI_VERSIONE_WEB, ih.b.ELIMINA_SQUADRE_GESTORI, ih.b.ELIMINA_LEGA};
    public BeldaRixHome home;

    public LeagueDashboardFragment() {
    }

    /**
     * The id is stored under "idlega" but nothing in this class reads it back; the screen always
     * binds the team held in ah.b().a_4.
     */
    public static LeagueDashboardFragment newInstance(long idlega) {
        LeagueDashboardFragment fragment = new LeagueDashboardFragment();
        Bundle b = new Bundle();
        b.putLong("idlega", idlega);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Builds one list from the given actions; when every action is filtered out the list is simply
     * empty and the RecyclerView shows nothing.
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
                // Position is checked against the adapter's current list so a stale or
                // out-of-range click does nothing instead of throwing.
                if (adapter != null && position >= 0 && position < adapter.e().size()) {
                    gl entry = (gl) adapter.e().get(position);
                    if (entry != null) {
                        // home is cleared in onDetach, so this relies on clicks only arriving
                        // while the fragment is attached.
                        home.handleMenuAction(entry.d());
                    }
                }
            }
        });
        rv.setNestedScrollingEnabled(false);
        // Allowed because the item count is fixed once the list is built here; nested scrolling is
        // off so the outer page scrolls, not each list.
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
        // Uses the activity as context, so this must run after onAttach has set home.
        rv.setLayoutManager(new LinearLayoutManager(home));
    }

    /**
     * Fills the shared header: team name, league name, round-cropped logo at 45dp and shirt at
     * 150dp; the team must not be null here.
     */
    private void bindTeamHeader(final hk team, final View v) {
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
     * Any host other than BeldaRixHome fails at once with a ClassCastException instead of later
     * on a null home.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            home = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onViewSelected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Reads home, which is only set because onAttach always runs before onCreate.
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
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_dashboard_gestionelega, container, false);
        // Header is bound before the menus; both read the current team from ah.b().a_4, so that
        // must be set before this view is created.
        bindTeamHeader(ah.b().a_4, rootView);
        setupMenu(generalMenu, (RecyclerView) rootView.findViewById(R.id.dashboard_menu_generali));
        setupMenu(rulesMenu, (RecyclerView) rootView.findViewById(R.id.dashboard_menu_regole));
        setupMenu(resultsMenu, (RecyclerView) rootView.findViewById(R.id.dashboard_menu_risultati));
        setupMenu(standingsMenu, (RecyclerView) rootView.findViewById(R.id.dashboard_menu_classifichecalendari));
        setupMenu(otherMenu, (RecyclerView) rootView.findViewById(R.id.dashboard_menu_altro));
        MaterialButton bt2 = rootView.findViewById(R.id.invita_alla_lega);
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                home.handleMenuAction(ih.b.INVITA_ALLA_LEGA);
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released so the finished fragment does not hold the activity.
        home = null;
    }
}
