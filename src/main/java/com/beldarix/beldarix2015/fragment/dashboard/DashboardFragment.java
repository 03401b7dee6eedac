/*
 * Builds the home dashboard: a team picker, two horizontal action menus, a promo card, a news
 * carousel, and panels for a concorso league and for invitations. When attached, the fragment
 * registers as an Observer on five shared singletons, and it removes itself from all five on
 * detach. update() routes each notification by its source. Team-list changes rebuild the spinner,
 * a team selection rebuilds the first menu and the panels, a promo change redraws the promo card,
 * and news changes refresh the carousel. onStart starts the team and news loads, and their results
 * come back through update(). Most panel visibility depends on the selected team, whether its
 * league is set, and the flags read by loadPreferences.
 */
package com.beldarix.beldarix2015.fragment.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.SelectedTeam;
import android.support.v7.ArticleCategory;
import android.support.v7.DialogHelper;
import android.support.v7.HomeMenuAdapter;
import android.support.v7.HomeMenuItem;
import android.support.v7.ItemClickListener;
import android.support.v7.LeagueManager;
import android.support.v7.LeagueNavigator;
import android.support.v7.LeagueRef;
import android.support.v7.LeagueRef2;
import android.support.v7.NewsListFragment;
import android.support.v7.NewsManager;
import android.support.v7.NewsPagerFragment;
import android.support.v7.RssCarouselAdapter;
import android.support.v7.Team;
import android.support.v7.TeamSpinnerAdapter;
import android.support.v7.TeamsRepository;
import android.support.v7.fh;
import android.support.v7.gh;
import android.support.v7.hh;
import android.support.v7.vy;
import android.support.v7.wg;
import android.support.v7.xy;
import android.support.v7.yg;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.util.AdManager;
import com.beldarix.beldarix2015.view.CustomSpinner;
import com.beldarix.beldarix2015.view.SpanningLinearLayoutManager;
import com.beldarix.nations.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class DashboardFragment extends Fragment implements Observer {

    /**
     * Preference file and key names. DASH_PREFS holds the invite-panel flag. APP_PREFS holds the
     * concorso league id, the floating concorso flag and the rules-switch state.
     */
    public static final String APP_PREFS = "app_prefs";
    public static final String DASH_PREFS = "dash_prefs";
    public static final String SELECTED_COMP = "selectedComp";
    public static final String SHOW_INVITA = "showInvita";
    public static final String SHOW_FLOATING_CONCORSO = "showFloatingConcorso";
    public static final String ID_LEGA_CONCORSO = "ID_LegaConcorso";
    public static final String MOSTRA_REGOLAMENTO_CONCORSO = "mostraRegolamentoConcorso";

    /**
     * Order here is the display order of the league menu; populateMenu keeps only the items
     * LeagueNavigator.isAvailable allows for the selected team.
     */
    private static LeagueNavigator.HomeItem[] leagueMenuItems = new LeagueNavigator.HomeItem[]{
            LeagueNavigator.HomeItem.AREA_MERCATO,
            LeagueNavigator.HomeItem.INVIO_FORM,
            LeagueNavigator.HomeItem.GIOCHI,
            LeagueNavigator.HomeItem.FANTABALLOTTAGGI,
            LeagueNavigator.HomeItem.CHAT_LEGA,
            LeagueNavigator.HomeItem.CLASSIFICHE,
            LeagueNavigator.HomeItem.ROSE,
            LeagueNavigator.HomeItem.FORM_IN_CAMPO,
            LeagueNavigator.HomeItem.GESTIONE_LEGA
    };

    /**
     * Items for the second menu. populateMenu filters them the same way as the first menu, and
     * this array order is the display order.
     */
    private static LeagueNavigator.HomeItem[] seriesAMenuItems = new LeagueNavigator.HomeItem[]{
            LeagueNavigator.HomeItem.PROB_FORM,
            LeagueNavigator.HomeItem.VOTI_LIVE,
            LeagueNavigator.HomeItem.VOTI_UFFICIALI
    };

    /**
     * Host activity, set in onAttach and set back to null in onDetach. The listeners and update()
     * use it to open screens and read preferences.
     */
    private BeldaRixHome activity;

    private CustomSpinner teamSpinner;
    private TeamSpinnerAdapter teamAdapter;
    /**
     * fantasyId of the last team picked in the spinner. It starts at 0 and lets onItemSelected
     * ignore a repeat of the same team, such as the setSelection posted by refreshTeamSpinner.
     */
    private long lastSelectedTeamId;

    private RecyclerView leagueMenuRecycler;
    private HomeMenuAdapter leagueMenuAdapter;

    private RecyclerView seriesAMenuRecycler;
    private HomeMenuAdapter seriesAMenuAdapter;

    private RecyclerView rssCarousel;
    private RssCarouselAdapter rssAdapter;

    private TextView promoNew;
    private TextView promoText;
    private RelativeLayout promoPanel;
    private CardView promoCard;

    private MaterialButton rssAllButton;
    private MaterialButton rssFilterButton;

    private MaterialButton convertiLegaButton;

    private RelativeLayout invitaAllaLegaPanel;
    private MaterialButton invitaAllaLegaButton;
    private MaterialButton invitaAllaLegaCloseButton;
    /**
     * Read from DASH_PREFS with default true, and read again after the invite close dialog
     * returns.
     */
    private boolean showInvita;

    private FrameLayout ficContainer;

    private RelativeLayout floatingConcorso;
    /**
     * Read from APP_PREFS with default 0. With 0 the concorso panel stays hidden, because
     * updateConcorsoPanel requires a positive id.
     */
    private long concorsoLeagueId;
    /**
     * True only when the stored int is exactly 1; a missing key reads as 0, which gives false.
     */
    private boolean showFloatingConcorso;

    private LinearLayout concorsoPanel;
    private SwitchMaterial regolamentoSwitch;
    private LinearLayout regolamentoPremiPanel;

    private MaterialButton regoleLegaButton;
    private MaterialButton regolamentoLegaButton;

    private LinearLayout invitiPanel;
    private TextView invitiCount;
    private MaterialButton invitaLegaButton;
    /**
     * Initial state for regolamentoSwitch, read from APP_PREFS with default true.
     */
    private boolean mostraRegolamento;

    /**
     * Rebuilds one menu in the given order from SelectedTeam's current team. It keeps only the
     * items LeagueNavigator.isAvailable allows, enables those whose action is allowed, and
     * highlights GESTIONE_LEGA alone. Because the method is static, the team comes from the
     * singleton rather than from fragment state. The adapters are created in onCreateView, so
     * calls made before that see a null adapter and do nothing.
     */
    private static void populateMenu(HomeMenuAdapter menuAdapter, LeagueNavigator.HomeItem[] menuItems) {
        if (menuAdapter == null) {
            return;
        }
        ArrayList<HomeMenuItem> items = new ArrayList<>();
        Team selectedTeam = SelectedTeam.getInstance().team;
        for (LeagueNavigator.HomeItem menuItem : menuItems) {
            if (LeagueNavigator.isAvailable(menuItem, selectedTeam)) {
                HomeMenuItem model = new HomeMenuItem();
                model.setItem(menuItem);
                model.setEnabled(LeagueNavigator.isActionAllowed(menuItem, selectedTeam));
                model.setHighlighted(menuItem == LeagueNavigator.HomeItem.GESTIONE_LEGA);
                items.add(model);
            }
        }
        // The whole list is replaced and a full refresh is requested, so the item views are
        // rebound from scratch.
        menuAdapter.setItems(items);
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the promo card when SelectedTeam holds a promo, filling in its text and a badge.
     * INVISIBLE rather than GONE keeps the badge's space in the layout. The click listener reads
     * the promo again at click time, so it opens the url of whatever promo is current when tapped.
     * With no promo, the panel collapses.
     */
    private void updatePromo() {
        if (SelectedTeam.getInstance().promo != null) {
            promoPanel.setVisibility(View.VISIBLE);
            promoText.setText(SelectedTeam.getInstance().promo.text);
            promoNew.setVisibility(SelectedTeam.getInstance().promo.isNew ? View.VISIBLE : View.INVISIBLE);
            promoCard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    activity.openNotice(SelectedTeam.getInstance().promo.url);
                }
            });
        } else {
            promoPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Called from update() when TeamsRepository or DialogHelper notifies. With no view, it returns
     * before touching the spinner or adapter.
     */
    private void refreshTeamSpinner() {
        final int teamCount;

        if (getView() == null) {
            return;
        }
        // Reloads the saved team id first, so the posted selection below uses the id stored now.
        SelectedTeam.loadSaved(activity);
        // The adapter takes both lists, and the combined size decides below whether there is
        // anything to choose.
        teamAdapter.setTeams(TeamsRepository.getInstance().teams, DialogHelper.getInstance().teams);
        teamCount = teamAdapter.getTeams().size();
        if (teamSpinner != null) {
            teamSpinner.setAdapter(teamAdapter);
            if (teamCount > 1) {
                // Posted so the selection runs after the spinner has taken the adapter. indexOf
                // compares through Team.equals against a Team built from the saved id. A miss (-1)
                // falls back to position 0: with three teams and a saved id matching none of them,
                // the first team is selected and onItemSelected then saves it.
                teamSpinner.post(new Runnable() {
                    @Override
                    public void run() {
                        int selectedSpinnerTeam = teamAdapter.getTeams().indexOf(new Team(SelectedTeam.getInstance().savedTeamId));
                        teamSpinner.setSelection(selectedSpinnerTeam == -1 ? 0 : selectedSpinnerTeam, true);
                    }
                });
            } else {
                // With one team or none there is no selection to make, so SelectedTeam.e gets null.
                SelectedTeam.select(null);
            }
        }
    }

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    /**
     * Copies the dashboard flags from two preference files into fields. It runs in onCreate and
     * again in the invite close callback, so that callback sees the current SHOW_INVITA value.
     */
    private void loadPreferences() {
        SharedPreferences prefs = activity.getSharedPreferences(DASH_PREFS, Context.MODE_PRIVATE);
        this.showInvita = prefs.getBoolean(SHOW_INVITA, true);
        prefs.getInt(SELECTED_COMP, 0);
        prefs = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        this.concorsoLeagueId = prefs.getLong(ID_LEGA_CONCORSO, 0);
        this.showFloatingConcorso = (prefs.getInt(SHOW_FLOATING_CONCORSO, 0) == 1) ? true : false;
        this.mostraRegolamento = prefs.getBoolean(MOSTRA_REGOLAMENTO_CONCORSO, true);
    }

    /**
     * Runs on each onStart. The account-completion dialog appears whenever gh.o(activity).q()
     * returns true at that moment.
     */
    private void showPendingNotices() {
        if (gh.o(activity).q()) {
            LeagueNavigator.showAccountCompleteDialog(activity);
        }
    }

    /**
     * Sets the app name as the title each time the options menu is built.
     */
    private void setToolbarTitle() {
        activity.setFragmentTitle(this, this.getString(R.string.app_name), "");
    }

    /**
     * For a non-null team whose league isn't set, it casts the league to LeagueRef2 to read the
     * concorso and invite fields. For example, concorsoLeagueId 42 with a league id of 42 shows
     * the concorso panel, while a stored id of 0 hides it for every league. The floating button
     * depends only on its flag and on TeamsRepository having no team in that league. In the other
     * branch, floatingConcorso keeps whatever visibility it had.
     */
    private void updateConcorsoPanel(Team selectedTeam) {
        // On-device teams, and a null team, have neither panel.
        if (selectedTeam != null && !selectedTeam.isLeagueSet()) {
            LeagueRef2 leagueRef = (LeagueRef2) selectedTeam.league;
            this.concorsoPanel.setVisibility(concorsoLeagueId > 0 && concorsoLeagueId == leagueRef.leagueId ? View.VISIBLE : View.GONE);
            this.floatingConcorso.setVisibility(this.showFloatingConcorso && (!TeamsRepository.hasTeam(concorsoLeagueId)) ? View.VISIBLE : View.GONE);
            // Only an inviteTracking value of exactly 1 shows the invite counter with
            // affiliateCount; every other value hides it.
            if (leagueRef.inviteTracking == 1) {
                this.invitiCount.setText(String.valueOf(leagueRef.affiliateCount));
                this.invitiPanel.setVisibility(View.VISIBLE);
            } else {
                this.invitiPanel.setVisibility(View.GONE);
            }
        } else {
            this.concorsoPanel.setVisibility(View.GONE);
            this.invitiPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Casts the host and registers this fragment on each notifying singleton. onDetach deletes the
     * same five, so every observer added here needs a matching delete there, or the singleton
     * keeps a reference after detach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.activity = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            // The message names an interface, but only the cast to BeldaRixHome is checked.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }

        DialogHelper.getInstance().addObserver(this);
        TeamsRepository.getInstance().addObserver(this);
        NewsManager.getInstance().addObserver(this);
        fh.e().addObserver(this);
        SelectedTeam.getInstance().addObserver(this);
        yg.d();
        wg.d();
    }

    /**
     * Because of setRetainInstance(true) below, this is not repeated when only the views are
     * rebuilt. The adapter, loaded preferences and ad request therefore carry over while
     * onCreateView runs again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts with an empty list; refreshTeamSpinner fills it once TeamsRepository or
        // DialogHelper notifies.
        teamAdapter = new TeamSpinnerAdapter(activity, new Vector<>());
        teamAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                switch (view.getId()) {
                    case R.id.teamSpinnerPanel:
                        // Tapping the panel opens the spinner dropdown only when there is more
                        // than one team to pick from. With one team or none, the tap goes to hh.h
                        // instead.
                        if (teamAdapter.getTeams().size() > 1) {
                            teamSpinner.performClick();
                        } else {
                            hh.h(activity, null);
                        }

                        break;
                    case R.id.spinner_btn_refresh:
                        // A forced reload, whose results reach the spinner through update().
                        refreshLeagues(true);

                        Analytics.EventBuilder b = Analytics.EventBuilder.create(activity);
                        b.setName("e_listaSquadreUtenteRefresh");
                        b.log();

                        break;

                    default:
                }
            }
        });

        setHasOptionsMenu(true);
        setRetainInstance(true);
        // Loads the saved team before any view exists, so the menus and panels built in
        // onCreateView start from it.
        SelectedTeam.loadSaved(activity);
        loadPreferences();

        // An ad is requested here only when hasNoAds() is false.
        if (!activity.hasNoAds()) {
            AdManager.showFvAd(activity);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.v("VipMainFragment", "onCreateOptionsMenu");
        // Clears any items already in the menu, so this screen adds none of its own, and then sets
        // the title.
        menu.clear();
        setToolbarTitle();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Binds every view field, wires the listeners, fills both menus and sets the starting
     * visibility from the current team. update() reads these fields, so notifications that reach
     * view code assume this method has already run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);

        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);

        convertiLegaButton = (MaterialButton) view.findViewById(R.id.converti_lega);
        convertiLegaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LeagueManager.exportLeague(activity);
            }

        });

        invitaAllaLegaButton = (MaterialButton) view.findViewById(R.id.invita_alla_lega);
        invitaAllaLegaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.handleMenuAction(LeagueNavigator.HomeItem.INVITA_ALLA_LEGA);
            }

        });

        invitaAllaLegaCloseButton = (MaterialButton) view.findViewById(R.id.invita_alla_lega_close);
        invitaAllaLegaCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button opens a dialog through hh.f. Its callback reads the preferences
                // again and hides the invite panel if SHOW_INVITA is now false. The team and
                // league conditions used elsewhere for this panel are not rechecked here.
                hh.f(activity, new xy() {
                    @Override
                    public void a(vy result) {
                        loadPreferences();
                        invitaAllaLegaPanel.setVisibility(showInvita ? View.VISIBLE : View.GONE);
                    }
                });
            }

        });
        // Found after the close listener is set, which works because that listener only reads the
        // field later, when the dialog callback runs.
        invitaAllaLegaPanel = (RelativeLayout) view.findViewById(R.id.invita_alla_lega_panel);

        teamSpinner = (CustomSpinner) view.findViewById(R.id.teamSpinner);
        // Logs an analytics event on touch down and returns false, so the spinner still handles
        // the touch and opens normally.
        teamSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Analytics.EventBuilder b = Analytics.EventBuilder.create(activity);
                    b.setName("s_listaSquadreUtente");
                    b.log();
                }
                return false;
            }
        });
        teamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Skips a null entry and a re-selection of the current fantasyId, so a repeat
            // selection does not save or select again. Otherwise it persists the id first and then
            // hands the team to SelectedTeam.select.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Team selTeam = teamAdapter.getTeams().get(position);
                if (selTeam != null && lastSelectedTeamId != selTeam.fantasyId) {
                    lastSelectedTeamId = selTeam.fantasyId;
                    SelectedTeam.save(activity, selTeam.fantasyId);
                    SelectedTeam.select(selTeam);
                }
            }

            public void onNothingSelected(AdapterView<?> adapter) {
            }

        });

        leagueMenuAdapter = new HomeMenuAdapter(this.getActivity(), new ArrayList<>());
        leagueMenuAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Ignores positions outside the current list, for example a click delivered after
                // the items were replaced by a shorter list.
                if (leagueMenuAdapter == null || pos < 0 || pos >= leagueMenuAdapter.getItems().size())
                    return;
                HomeMenuItem selectedMenuItem = leagueMenuAdapter.getItems().get(pos);
                if (selectedMenuItem == null) return;
                activity.handleMenuAction(selectedMenuItem.getItem());
            }
        });
        leagueMenuRecycler = (RecyclerView) view.findViewById(R.id.dashboard_menu_lega);
        leagueMenuRecycler.setHasFixedSize(true);
        leagueMenuRecycler.setAdapter(leagueMenuAdapter);
        SpanningLinearLayoutManager layoutManager = new SpanningLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false, 3.5);
        leagueMenuRecycler.setLayoutManager(layoutManager);

        ficContainer = (FrameLayout) view.findViewById(R.id.dashboard_fic_cnt);

        seriesAMenuAdapter = new HomeMenuAdapter(this.getActivity(), new ArrayList<>());
        seriesAMenuAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (seriesAMenuAdapter == null || pos < 0 || pos >= seriesAMenuAdapter.getItems().size())
                    return;
                HomeMenuItem selectedMenuItem = seriesAMenuAdapter.getItems().get(pos);
                if (selectedMenuItem == null) return;
                activity.handleMenuAction(selectedMenuItem.getItem());
            }
        });
        seriesAMenuRecycler = (RecyclerView) view.findViewById(R.id.dashboard_menu_seriea);
        seriesAMenuRecycler.setHasFixedSize(true);
        seriesAMenuRecycler.setAdapter(seriesAMenuAdapter);
        layoutManager = new SpanningLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false, 3.0);
        seriesAMenuRecycler.setLayoutManager(layoutManager);

        // Both menus are filled from the team loaded in onCreate. Later, update() rebuilds only
        // the first menu when the team changes.
        populateMenu(leagueMenuAdapter, leagueMenuItems);
        populateMenu(seriesAMenuAdapter, seriesAMenuItems);

        Team selectedTeam = SelectedTeam.getInstance().team;

        // The invite panel needs three things: the preference flag, a team whose league isn't set,
        // and a league other than the concorso league. For example, with concorsoLeagueId 42, a
        // team in league 42 hides the panel. update() repeats these three visibility rules on each
        // team change.
        invitaAllaLegaPanel.setVisibility(showInvita && selectedTeam != null && !selectedTeam.isLeagueSet() && selectedTeam.league.leagueId != concorsoLeagueId ? View.VISIBLE : View.GONE);
        convertiLegaButton.setVisibility(selectedTeam != null && selectedTeam.isLeagueSet() ? View.VISIBLE : View.GONE);
        // Always the opposite of the export button: shown when no team is selected or the team's
        // league isn't set.
        ficContainer.setVisibility(selectedTeam != null && selectedTeam.isLeagueSet() ? View.GONE : View.VISIBLE);

        promoPanel = (RelativeLayout) view.findViewById(R.id.promo_panel);
        promoText = (TextView) view.findViewById(R.id.promo_text);
        promoNew = (TextView) view.findViewById(R.id.promo_new);
        promoCard = (CardView) view.findViewById(R.id.promo_card);
        // Must follow the four promo lookups above, because updatePromo writes to all of them.
        updatePromo();

        rssAllButton = (MaterialButton) view.findViewById(R.id.rss_all);
        rssAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.openFragmentForTab(NewsListFragment.newInstance(), "leghe");
            }
        });
        // Shows the generic label when the filter equals ArticleCategory.defaultCategory();
        // otherwise shows the label followed by the filter's name.
        rssAllButton.setText(NewsManager.getInstance().category.equals(ArticleCategory.defaultCategory()) ? getString(R.string.rss_all) : getString(R.string.rss) + " " + NewsManager.getInstance().category.name);

        rssFilterButton = (MaterialButton) view.findViewById(R.id.rss_filter);
        rssFilterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hh.i(activity);
            }
        });

        // The carousel is built on NewsManager's article list, and update() refreshes it when
        // NewsManager notifies.
        rssAdapter = new RssCarouselAdapter(activity, NewsManager.getInstance().articles);
        rssAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Opens the pager with the tapped carousel position.
                activity.openFragmentForTab(NewsPagerFragment.newInstance(pos), "leghe");
            }
        });
        rssCarousel = (RecyclerView) view.findViewById(R.id.rss_carousel_view);
        rssCarousel.setHasFixedSize(true);
        rssCarousel.setItemViewCacheSize(10);
        rssCarousel.setAdapter(rssAdapter);
        layoutManager = new SpanningLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false, 1.2);
        rssCarousel.setLayoutManager(layoutManager);
        // PagerSnapHelper makes each fling settle on a single item, so the carousel pages one
        // article at a time.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rssCarousel);

        concorsoPanel = (LinearLayout) view.findViewById(R.id.concorso_panel);

        regolamentoPremiPanel = (LinearLayout) view.findViewById(R.id.regolamento_premi_panel);
        regolamentoSwitch = (SwitchMaterial) view.findViewById(R.id.mostra_regolamento_e_premi);
        // Toggling shows or hides the rules panel and saves the choice with apply(), which writes
        // asynchronously. loadPreferences reads the saved choice the next time the fragment is
        // created.
        regolamentoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                regolamentoPremiPanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                SharedPreferences prefs = activity.getSharedPreferences(DashboardFragment.APP_PREFS, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(DashboardFragment.MOSTRA_REGOLAMENTO_CONCORSO, isChecked);
                editor.apply();
            }
        });
        // Called after the listener is attached, but the listener only fires if this actually
        // changes the switch's state. When mostraRegolamento already matches the layout's initial
        // state, the panel keeps its layout visibility and nothing is written.
        regolamentoSwitch.setChecked(mostraRegolamento);

        regoleLegaButton = (MaterialButton) view.findViewById(R.id.regole_lega_concorso);
        regoleLegaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This assumes a selected team whose league reference is a LeagueRef2; otherwise
                // the cast or the dereference throws.
                LeagueRef theLeagueRef = (LeagueRef2) SelectedTeam.getInstance().team.league;
                // Opens the rules page for the selected league, built from its leagueId, through
                // openUrlWithToken.
                activity.openUrlWithToken("https://app.example/fantacalcio/lega/regolamento/" + theLeagueRef.leagueId, null);
            }

        });

        regolamentoLegaButton = (MaterialButton) view.findViewById(R.id.regolamento_lega_concorso);
        regolamentoLegaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes the same LeagueRef2 cast as the button above, and opens rulesUrl only when
                // it is non-null and non-empty.
                LeagueRef2 theLeagueRef2 = (LeagueRef2) SelectedTeam.getInstance().team.league;
                if (theLeagueRef2.rulesUrl != null && theLeagueRef2.rulesUrl.length() > 0)
                    activity.openUrl(theLeagueRef2.rulesUrl);
            }

        });

        invitiPanel = (LinearLayout) view.findViewById(R.id.inviti_panel);
        invitiCount = (TextView) view.findViewById(R.id.n_inviti);
        invitaLegaButton = (MaterialButton) view.findViewById(R.id.invita_lega);
        invitaLegaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.handleMenuAction(LeagueNavigator.HomeItem.INVITA_ALLA_LEGA);
            }
        });

        floatingConcorso = (RelativeLayout) view.findViewById(R.id.floating_concorso);
        floatingConcorso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the floating view hands off to hh.g; its visibility is managed by
                // updateConcorsoPanel.
                hh.g(activity, null);
            }
        });
        // Runs last, because it writes concorsoPanel, floatingConcorso, invitiCount and
        // invitiPanel, which are all found above.
        updateConcorsoPanel(selectedTeam);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Deletes the same five observers onAttach added, before the activity reference is
        // cleared.
        DialogHelper.getInstance().deleteObserver(this);
        TeamsRepository.getInstance().deleteObserver(this);
        NewsManager.getInstance().deleteObserver(this);
        fh.e().deleteObserver(this);
        SelectedTeam.getInstance().deleteObserver(this);
        activity = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the dashboard screen event each time the fragment resumes.
        Analytics.EventBuilder b = Analytics.ScreenBuilder.create(activity);
        b.setName("s_dashboard");
        b.log();
    }

    /**
     * Starts an unforced team refresh, checks for pending notices and loads news for the current
     * category. The results come back through update().
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshLeagues(false);
        showPendingNotices();
        NewsManager.loadNews(activity, NewsManager.getInstance().category, 0, false);
    }

    /**
     * Routes each notification by the class of its source. TeamsRepository and DialogHelper both
     * lead to a spinner rebuild.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof TeamsRepository || observable instanceof DialogHelper) {
            refreshTeamSpinner();
        }

        if (observable instanceof SelectedTeam) {
            // SelectedTeam notifies with an Integer: 1 means the selected team changed, 0 means the promo
            // changed. Any other type throws a ClassCastException.
            Integer integerData = (Integer) data;

            // Repeats the team-dependent setup from onCreateView for the new team, except the
            // second menu, which is not rebuilt here.
            if (integerData.intValue() == 1) {
                populateMenu(leagueMenuAdapter, leagueMenuItems);
                Team selectedTeam = SelectedTeam.getInstance().team;
                updateConcorsoPanel(selectedTeam);
                invitaAllaLegaPanel.setVisibility(showInvita && selectedTeam != null && !selectedTeam.isLeagueSet() && selectedTeam.league.leagueId != concorsoLeagueId ? View.VISIBLE : View.GONE);
                convertiLegaButton.setVisibility(selectedTeam != null && selectedTeam.isLeagueSet() ? View.VISIBLE : View.GONE);
                ficContainer.setVisibility(selectedTeam != null && selectedTeam.isLeagueSet() ? View.GONE : View.VISIBLE);
            }

            if (integerData.intValue() == 0) {
                updatePromo();
            }
        }

        if (observable instanceof NewsManager) {
            // NewsManager updates touch the RSS views without checking the view exists, so they must not
            // arrive before onCreateView.
            rssAdapter.notifyDataSetChanged();
            rssCarousel.scrollToPosition(0);
            rssAllButton.setText(NewsManager.getInstance().category.equals(ArticleCategory.defaultCategory()) ? getString(R.string.rss_all) : getString(R.string.rss) + " " + NewsManager.getInstance().category.name);
        }
    }

    /**
     * Shared by onStart (unforced) and the spinner's refresh button (forced). forceRefresh is
     * passed straight to TeamsRepository.refreshTeams.
     */
    public void refreshLeagues(boolean forceRefresh) {
        // When gh.r() is false the team list is cleared rather than fetched. DialogHelper.refresh
        // runs in both cases.
        if (gh.o(activity).r()) {
            TeamsRepository.refreshTeams(activity, forceRefresh, true);
        } else {
            TeamsRepository.getInstance().teams.clear();
        }
        DialogHelper.refresh(activity);
    }
}
