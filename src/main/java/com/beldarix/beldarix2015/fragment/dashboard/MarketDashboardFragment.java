package com.beldarix.beldarix2015.fragment.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.ItemClickListener;
import android.support.v7.LeagueManager;
import android.support.v7.LeagueNavigator;
import android.support.v7.SquadPlayersFragment;
import android.support.v7.Team;
import android.support.v7.TeamsRepository;
import android.support.v7.TransferListFragment;
import android.support.v7.hh;
import android.support.v7.vy;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.view.MercatoMyTeamPanel;
import com.beldarix.nations.R;
import com.fp.materialdialog.AppDialog;
import com.fp.materialdialog.BaseDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.Observable;
import java.util.Observer;

/**
 * The market of an online league for the user's team (the league menu's AREA_MERCATO): the
 * league, the team's budget (MercatoMyTeamPanel), two pages - the team's squad, whose players can
 * be sold (hh.t.g), and the purchasable players, who can be bought (hh.t.e) - and the cart of
 * purchases and sales kept on the device until it is sent (LeagueManager.submitCart). The market
 * data (get_gestione_movimenti) is loaded into LeagueManager, which this screen and its pages
 * observe.
 */
public class MarketDashboardFragment extends Fragment implements Observer {

    private static final String ARG_LEGA = "idlega";
    private static final String ARG_SQUADRA = "idsquadra";

    /** The league menu's market items, in the toolbar menu in this order when available to the team. */
    private static LeagueNavigator.HomeItem[] marketMenu = new LeagueNavigator.HomeItem[]{LeagueNavigator.HomeItem.SCAMBI, LeagueNavigator.HomeItem.TRASFERIMENTI, LeagueNavigator.HomeItem.IMPOSTAZIONI_MERCATO, LeagueNavigator.HomeItem.MODIFICA_RUOLI, LeagueNavigator.HomeItem.CESSIONI_PREASTA, LeagueNavigator.HomeItem.CREDITI_EXTRA, LeagueNavigator.HomeItem.MODIFICA_ACQUISTI, LeagueNavigator.HomeItem.SCHIERABILITA_CALCIATORI};

    private BeldaRixHome home;
    private Team team;

    private TextView leagueView;
    private TextView teamView;
    private MercatoMyTeamPanel panel;
    private TabLayout tabLayout;
    private TextView cartView;
    private Button sendButton;

    public static MarketDashboardFragment newInstance(long leagueId, long teamId) {
        MarketDashboardFragment fragment = new MarketDashboardFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_LEGA, leagueId);
        args.putLong(ARG_SQUADRA, teamId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The user's team with the given id, else the user's team in the given league; null when the
     * user's teams hold neither.
     */
    private static Team findTeam(long leagueId, long teamId) {
        for (Team t : TeamsRepository.getInstance().teams) {
            if (t.getFantasyId() == teamId) {
                return t;
            }
        }
        for (Team t : TeamsRepository.getInstance().teams) {
            if (t.league != null && t.league.getLeagueId() == leagueId) {
                return t;
            }
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            home = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be a BeldaRixHome");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        team = findTeam(getArguments().getLong(ARG_LEGA), getArguments().getLong(ARG_SQUADRA));

        // A new market starts from empty state (no other team's league or cart); pages restored
        // with a saved state already observe the current instance.
        if (savedInstanceState == null) {
            LeagueManager.reset();
        }
        LeagueManager.getInstance().addObserver(this);
        if (team != null) {
            LeagueManager.getInstance().currentTeam = team;
            LeagueManager.reloadLeague(home, false);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        home.setFragmentTitle(this, getString(R.string.area_mercato), team != null ? team.teamName : "");
        for (LeagueNavigator.HomeItem item : marketMenu) {
            if (LeagueNavigator.isAvailable(item, team)) {
                menu.add(Menu.NONE, item.ordinal(), Menu.NONE, item.titleResId);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        for (LeagueNavigator.HomeItem entry : marketMenu) {
            if (item.getItemId() == entry.ordinal()) {
                home.handleMenuAction(entry);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market_dashboard, container, false);

        leagueView = (TextView) view.findViewById(R.id.mercato_lega);
        teamView = (TextView) view.findViewById(R.id.mercato_squadra);
        panel = (MercatoMyTeamPanel) view.findViewById(R.id.mercato_panel);
        cartView = (TextView) view.findViewById(R.id.mercato_carrello);
        sendButton = (Button) view.findViewById(R.id.mercato_invia_carrello);
        tabLayout = (TabLayout) view.findViewById(R.id.mercato_tabs);

        panel.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The info button shows the league's market notes; the other clickable line is
                // the max offer warning.
                if (v.getId() == R.id.my_panel_info_btn) {
                    hh.t.b(home, Html.fromHtml(LeagueManager.getInstance().mySquad.info)).show();
                } else {
                    hh.t.b(home, getString(R.string.errore_max_offerta)).show();
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialog.Builder builder = new AppDialog.Builder(home);
                builder.title(R.string.invia_carrello);
                builder.content(R.string.confirm);
                builder.positiveButton(android.R.string.yes, new BaseDialog.ButtonCallback() {
                    @Override
                    public void onClick(vy dialog, int which) {
                        LeagueManager.submitCart(home, LeagueManager.getInstance().cart, LeagueManager.getInstance().currentTeam);
                        dialog.dismiss();
                    }
                });
                builder.negativeButton(android.R.string.no, new BaseDialog.ButtonCallback() {
                    @Override
                    public void onClick(vy dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.build().showDialog();
            }
        });

        tabLayout.addTab(tabLayout.newTab().setText(R.string.rosa));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.lista_svincolati));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        if (savedInstanceState == null) {
            showPage(0);
        }

        bindMarket();
        return view;
    }

    /**
     * Page 0 is the user's squad (LeagueManager puts the user's team first), page 1 the
     * purchasable players.
     */
    private void showPage(int page) {
        Fragment fragment = page == 0
                ? SquadPlayersFragment.newInstance(0, false)
                : TransferListFragment.newInstance(LeagueManager.getInstance().currentTeam);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.mercato_container, fragment)
                .commit();
    }

    /**
     * League and team names, the budget panel and the cart line; the panel hides itself until
     * the league's teams are loaded.
     */
    private void bindMarket() {
        LeagueManager manager = LeagueManager.getInstance();
        Team myTeam = manager.teams.size() > 0 ? manager.teams.get(0) : null;

        leagueView.setText(manager.league.name != null ? manager.league.name : "");
        teamView.setText(team != null ? team.teamName : "");
        panel.bindPanel(manager.mySquad, manager.cart, myTeam);

        int purchases = manager.cart.purchases.size();
        int sales = manager.cart.sales.size();
        cartView.setText(getString(R.string.carrello_riepilogo, purchases, sales));
        sendButton.setEnabled(purchases + sales > 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        leagueView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LeagueManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        home = null;
    }

    /**
     * LeagueManager events (an Integer): 1 the market data is loaded, so the purchasable players
     * are drawn from the local database (event 0); 3 the cart changed; 5 the movements were saved;
     * 4 a free slot of the squad asks for a player of its role, so the purchasable players are
     * shown with that role.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (home == null) {
            return;
        }
        int event = (Integer) data;
        if (event == 1) {
            LeagueManager.getInstance().tactics.loadPrefs(home);
            LeagueManager.refreshDrawnPlayers(home);
        } else if (event == 4 && tabLayout != null && leagueView != null) {
            // The role chosen by the slot is saved, as the players page reads the role from the
            // saved filters when it opens.
            LeagueManager.getInstance().tactics.savePrefs(home);
            tabLayout.getTabAt(1).select();
        }
        if (leagueView != null) {
            bindMarket();
        }
    }
}
