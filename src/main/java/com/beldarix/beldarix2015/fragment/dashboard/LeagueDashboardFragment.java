/*
 * Shows the league management screen for the team held in SelectedTeam.getInstance().team. The
 * screen has a header with the team name, league name, crest and kit, five RecyclerView menus and
 * an invite button. Each menu is built by setupMenu from a fixed array of LeagueNavigator.HomeItem
 * values, filtered and enabled for that team. Every tap is passed to the hosting BeldaRixHome
 * through handleMenuAction. The host reference home is set in onAttach and cleared in onDetach;
 * onCreate, the options menu, the menus and every click handler call through it.
 */
package com.beldarix.beldarix2015.fragment.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.HomeMenuAdapter;
import android.support.v7.HomeMenuItem;
import android.support.v7.ItemClickListener;
import android.support.v7.LeagueNavigator;
import android.support.v7.Team;
import android.support.v7.SelectedTeam;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class LeagueDashboardFragment extends Fragment {
    /**
     * Order inside each array is the order shown on screen; an entry is hidden, not disabled, when
     * LeagueNavigator.isAvailable rejects it for the current team.
     */
    private static LeagueNavigator.HomeItem[] generalMenu = new LeagueNavigator.HomeItem[]{LeagueNavigator.HomeItem.INFO_GENERALI_LEGA, LeagueNavigator.HomeItem.REGISTRO_LEGA};
    private static LeagueNavigator.HomeItem[] rulesMenu = new LeagueNavigator.HomeItem[]{LeagueNavigator.HomeItem.REGOLE_LEGA, LeagueNavigator.HomeItem.IMPOSTAZIONI_MERCATO};
    private static LeagueNavigator.HomeItem[] resultsMenu = new LeagueNavigator.HomeItem[]{LeagueNavigator.HomeItem.RICALCOLA_RISULTATI, LeagueNavigator.HomeItem.MODIFICA_FORMAZIONI_INVIATE, LeagueNavigator.HomeItem.CORREGGI_FANTAPUNTI, LeagueNavigator.HomeItem.FORZA_USO_6_POLITICI};
    private static LeagueNavigator.HomeItem[] standingsMenu = new LeagueNavigator.HomeItem[]{LeagueNavigator.HomeItem.GIORNATE_COMPETIZIONI, LeagueNavigator.HomeItem.MODIFICA_CLASSIFICHE, LeagueNavigator.HomeItem.MODIFICA_CALENDARI, LeagueNavigator.HomeItem.MODIFICA_ACCOPPIAMENTI_COPPA, LeagueNavigator.HomeItem.MODIFICA_COMPOSIZIONE_GIRONI};
    private static LeagueNavigator.HomeItem[] otherMenu = new LeagueNavigator.HomeItem[]{LeagueNavigator.HomeItem.CHAT_LEGA_ADMIN, LeagueNavigator.HomeItem.IMPORTA_SQUADRE_ROSE, LeagueNavigator.HomeItem.APRI_VERSIONE_WEB, LeagueNavigator.HomeItem.ELIMINA_SQUADRE_GESTORI, LeagueNavigator.HomeItem.ELIMINA_LEGA};
    /**
     * Host activity, cast in onAttach and set back to null in onDetach; every action on this
     * screen is routed through it.
     */
    public BeldaRixHome home;

    public LeagueDashboardFragment() {
    }

    /**
     * The id is stored under "idlega" but nothing in this class reads it back; the screen always
     * binds the team held in SelectedTeam.getInstance().team.
     */
    public static LeagueDashboardFragment newInstance(long idlega) {
        LeagueDashboardFragment fragment = new LeagueDashboardFragment();
        Bundle b = new Bundle();
        b.putLong("idlega", idlega);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Builds one menu section, keeping the array's order. Actions rejected by isAvailable are
     * dropped, and each kept entry is marked enabled or not through isActionAllowed, so it can be
     * shown but not enabled. For example, if only RICALCOLA_RISULTATI and CORREGGI_FANTAPUNTI of
     * resultsMenu are available, the list holds those two in that order. An empty result still
     * installs an adapter with no rows.
     */
    private void setupMenu(LeagueNavigator.HomeItem[] values, RecyclerView rv) {
        ArrayList<HomeMenuItem> list = new ArrayList<>();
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
                // The action is read from the adapter's current list at tap time. The bounds and
                // null checks turn an out-of-range position into a no-op instead of an exception.
                if (adapter != null && position >= 0 && position < adapter.getItems().size()) {
                    HomeMenuItem entry = adapter.getItems().get(position);
                    if (entry != null) {
                        home.handleMenuAction(entry.getItem());
                    }
                }
            }
        });
        // Nested scrolling is turned off so scrolling is left to the enclosing layout. Fixed size
        // lets RecyclerView skip resizing itself when its contents change.
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(home));
    }

    /**
     * Fills the header. Both images are loaded by Picasso, scaled to fit inside a square and
     * cropped to a circle: the crest at 45dp and the kit at 150dp. Each image gets its own request
     * from Picasso.get().load, even though the RequestCreator variable is reused. There is no null
     * check here, so team and team.league must be non-null.
     */
    private void bindTeamHeader(final Team team, final View v) {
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
                // The toolbar's navigation icon acts as back on the host.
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
        // Without this, onCreateOptionsMenu is not called and the title below is never set.
        setHasOptionsMenu(true);
        // home is already set because onAttach runs before onCreate; ads are requested once per
        // fragment creation unless the host reports no ads.
        if (!home.hasNoAds()) {
            AdManager.showAds(home);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clear menu
        menu.clear();
        // After clearing, this screen contributes no menu items and only sets its title on the
        // host, with an empty second text.
        home.setFragmentTitle(this, getString(R.string.gestione_lega), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_dashboard_gestionelega, container, false);
        // Header is bound before the menus; both read the current team from SelectedTeam.getInstance().team, so that
        // must be set before this view is created.
        bindTeamHeader(SelectedTeam.getInstance().team, rootView);
        // Each array is bound to its own RecyclerView, so the five calls are independent of one
        // another.
        setupMenu(generalMenu, (RecyclerView) rootView.findViewById(R.id.dashboard_menu_generali));
        setupMenu(rulesMenu, (RecyclerView) rootView.findViewById(R.id.dashboard_menu_regole));
        setupMenu(resultsMenu, (RecyclerView) rootView.findViewById(R.id.dashboard_menu_risultati));
        setupMenu(standingsMenu, (RecyclerView) rootView.findViewById(R.id.dashboard_menu_classifichecalendari));
        setupMenu(otherMenu, (RecyclerView) rootView.findViewById(R.id.dashboard_menu_altro));
        MaterialButton bt2 = rootView.findViewById(R.id.invita_alla_lega);
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The invite action is not passed through isAvailable or isActionAllowed here, so
                // the button is always shown and always forwards the action.
                home.handleMenuAction(LeagueNavigator.HomeItem.INVITA_ALLA_LEGA);
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        home = null;
    }
}
