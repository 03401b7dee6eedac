/*
 * Shows one club's profile page, chosen by its index in LeagueDataStore's club list. The page has
 * a header with name, rating, coach, formation and images, a non-scrolling grid that lays out the
 * lineup by formation, and a pager of four tabbed child fragments. Each child fragment looks the
 * same club up again by index in onCreate. Three of them show their content only when the host's
 * checkAccess(false) passes, and a purchase button otherwise. Between onAttach and onDetach the
 * outer fragment observes gh.o(home) and LeagueDataStore, rebuilding the tabs or hiding the blur
 * overlay when they notify; onResume shows that overlay when checkAccess(true) fails.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.beldarix2015.view.EmptyRecyclerView;
import com.beldarix.beldarix2015.view.NotScrollableListView;
import com.beldarix.nations.R;
import com.google.android.material.tabs.TabLayout;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.json.JSONException;

public class SchedaClubFragment extends Fragment implements Observer {

    /**
     * Host activity, set in onAttach and cleared in onDetach; onResume and the blur setup read it,
     * so they must run while the fragment is attached.
     */
    private BeldaRixHome home;

    /**
     * Index into LeagueDataStore.getInstance().clubList, read from the "position" argument and
     * passed unchanged to every child fragment.
     */
    private int position;
    /**
     * Assigned in onCreateView only when the index is in range and stays null otherwise, which is
     * why onResume checks it before logging the club name.
     */
    private ClubEntry club;
    private SchedaPagerAdapter pagerAdapter;
    private GridAdapter gridAdapter;
    private BlurView blurView;

    /**
     * Stores the club index in the arguments bundle, which onCreate reads back through
     * getArguments(); a fragment built without this factory has no arguments for onCreate to read.
     */
    public static SchedaClubFragment newInstance(int position) {
        SchedaClubFragment fragment = new SchedaClubFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must be a BeldaRixHome. Any other context is rethrown as
            // ClassCastException.
            home = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onViewSelected");
        }
        // Both registrations here are undone in onDetach, so the two lists must stay in step or
        // the fragment keeps receiving update() calls after detaching.
        gh.o(home).addObserver(this);
        LeagueDataStore.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup topView = (ViewGroup) inflater.inflate(R.layout.fragment_scheda_club, container, false);

        ViewPager viewPager = (ViewPager) topView.findViewById(R.id.gaf_sclub_pager);
        // Keeps one page on each side alive, so the neighboring tabs are already built before the
        // user swipes to them.
        viewPager.setOffscreenPageLimit(1);
        // The child fragment manager ties the pages to this fragment's lifecycle; tab order is the
        // order of the addFragment calls that follow.
        pagerAdapter = new SchedaPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(ComeGiocaFragment.newInstance(position), getString(R.string.come_gioca));
        pagerAdapter.addFragment(ConsigliFragment.newInstance(position), getString(R.string.consigli));
        pagerAdapter.addFragment(RigoriPunizioniFragment.newInstance(position), getString(R.string.rig_pun));
        pagerAdapter.addFragment(RosterFragment.newInstance(position), getString(R.string.rosa));
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) topView.findViewById(R.id.gaf_sclub_tabs);
        // setupWithViewPager takes each tab label from getPageTitle, that is, from the titles
        // passed to addFragment.
        tabLayout.setupWithViewPager(viewPager);

        TextView nameText = (TextView) topView.findViewById(R.id.tm_item_name);
        TextView votoFPText = (TextView) topView.findViewById(R.id.tm_item_votoFP);
        ImageView favoriteStars = (ImageView) topView.findViewById(R.id.tm_item_stars);
        ImageView clubPic = (ImageView) topView.findViewById(R.id.tm_item_img);

        RecyclerView gridList = (RecyclerView) topView.findViewById(R.id.gaf_sclub_field);
        // setto la grid con lo schema, su 60 colonne
        int columnCount = 3;
        // The span count is 60 (20 * 3), which divides evenly by 1 through 6, so lines of up to
        // six players split the width evenly. Turning off vertical scrolling shows the whole field
        // at once.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 20 * 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Runs for each adapter position at layout time and parses club.formation again on
                // every call. This only happens after the setAdapter call below, which runs only
                // when a club was found. Positions map in order to goalkeeper, defenders,
                // midfielders, forwards, then an optional fourth line, and each player gets the
                // full width divided by the size of their line. Example 4-4-2: position 0 spans
                // 60, positions 1 to 4 and 5 to 8 span 15 each, and positions 9 and 10 span 30
                // each.
                String[] schema = club.formation.split("\\-");
                // schema incompleto: si usa un 4-3-3
                if (schema.length < 3)
                    schema = new String[]{"4", "3", "3"};
                // Each dash-separated part must be an integer, or parseInt throws
                // NumberFormatException during layout.
                int pdef = Integer.parseInt(schema[0]);
                int pcen = Integer.parseInt(schema[1]);
                int patt = Integer.parseInt(schema[2]);
                // Stays 0 for three-line formations, so in that case the fourth-line branch never
                // matches.
                int pper = 0;
                if (schema.length > 3) {
                    pper = Integer.parseInt(schema[3]);
                }
                // Must equal the 20 * 3 span count given to the layout manager so that the
                // goalkeeper fills exactly one row.
                int max_col_size = 20 * columnCount;

                if (position < 1) {  // portiere
                    return max_col_size;
                } else if (position < 1 + pdef) { // difesa
                    return max_col_size / pdef;
                } else if (position < 1 + pdef + pcen) { // centrocampo
                    return max_col_size / pcen;
                } else if (position < 1 + pdef + pcen + patt) { // attaccanti
                    return max_col_size / patt;
                } else if (position < 1 + pdef + pcen + patt + pper) { // eventuale quarta linea
                    return max_col_size / pper;
                } else {
                    // Reached when the lineup has more entries than the formation has places, for
                    // example a twelfth entry with 4-4-2, so the lineup size must match the
                    // formation.
                    throw new IllegalStateException("internal error");
                }
            }
        });
        gridList.setLayoutManager(layoutManager);

        TextView allenatoreText = (TextView) topView.findViewById(R.id.gaf_sclub_allenatore);
        TextView schemaText = (TextView) topView.findViewById(R.id.gaf_sclub_schema);

        // An out-of-range index leaves club null and the header, labels and grid as they were
        // inflated.
        if (position < LeagueDataStore.getInstance().clubList.size()) {
            club = LeagueDataStore.getInstance().clubList.get(position);
            if (club != null) {
                nameText.setText(club.name);
                votoFPText.setText(String.valueOf(club.votoFP));
                allenatoreText.setText(club.getAllenatore());
                schemaText.setText(club.getSchema());
                // Drawables are resolved by name, so the star count and the club id must form
                // existing resource names with these prefixes.
                favoriteStars.setImageDrawable(AppUtils.getDrawableByName(getActivity(), "drawable/scheda_club_stella_" + club.stars));
                clubPic.setImageDrawable(AppUtils.getDrawableByName(getActivity(), "drawable/img_scheda_club_" + club.getClubId()));
                try {
                    // A failure while building the lineup is only logged; the grid then has no
                    // adapter and the field stays empty while the header still shows.
                    gridAdapter = new GridAdapter(getActivity(), club.getLineup());
                    gridList.setAdapter(gridAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // blur view
        blurView = (BlurView) topView.findViewById(R.id.blurView);
        // Configures the blur overlay over the whole inflated layout using the host activity;
        // whether it is visible is decided later, in onResume and update().
        blurView.b(topView) // root da sfocare
                .e(new eightbitlab.com.blurview.h(home))
                .d(5).a(false) // raggio del blur
                .b(false);

        return topView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This call still needs home, so home is cleared only after it.
        gh.o(home).deleteObserver(this);
        LeagueDataStore.getInstance().deleteObserver(this);
        home = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // handle Analytics screen event
        Analytics.EventBuilder builder = Analytics.ScreenBuilder.create(home);
        builder.setName("s_gafClub");
        // club is null when onCreateView found no entry at the position.
        if (club != null)
            builder.putString("nomeClub", club.name);
        builder.log();

        // Checked again on each resume, so the overlay reflects access that changed while the
        // fragment was paused.
        if (!home.checkAccess(true)) {
            blurView.setVisibility(View.VISIBLE);
        } else {
            blurView.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (observable instanceof gh) {
            if ((int) arg == 0) {
                if (pagerAdapter != null)
                    pagerAdapter.notifyDataSetChanged();
            }
        }
        if (observable instanceof LeagueDataStore) {
            if ((int) arg == 1) {
                blurView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Roster tab. It asks LeagueDataStore to load this club's players, then lists
     * LeagueDataStore's shared squadList with its shared query; with an out-of-range index it
     * shows only the bare layout.
     */
    static public class RosterFragment extends Fragment {

        private int position;
        private ClubEntry club;
        private FilterAdapter playerListAdapter;
        private PlayerAdapter rosterAdapter;
        private EmptyRecyclerView recyclerView;

        public static RosterFragment newInstance(int position) {
            RosterFragment fragment = new RosterFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            position = getArguments().getInt("position");
            // The club is looked up again by the stored index rather than handed over by the
            // parent, so it still resolves when the fragment is recreated from its arguments; it
            // is null when the index is out of range.
            club = LeagueDataStore.getInstance().clubList.size() > position ? LeagueDataStore.getInstance().clubList.get(position) : null;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            final View topView = inflater.inflate(R.layout.fragment_scheda_club_rosa, container, false);

            // The load is requested before the adapter is built, and the adapter then uses the
            // same shared squadList and query objects from LeagueDataStore.
            if (club != null) {
                // carico la rosa
                LeagueDataStore.loadClubRoster(getActivity(), club.getClubId());

                // setto il recyclerview
                recyclerView = (EmptyRecyclerView) topView.findViewById(R.id.gaf_sclub_cal_list);
                recyclerView.setHasFixedSize(true); // migliora le performance (se non cambio mai la size di RecyclerView)
                // creo l'adapter con la squadra del club
                rosterAdapter = new PlayerAdapter((BeldaRixHome) getActivity(),
                        LeagueDataStore.getInstance().squadList,
                        LeagueDataStore.getInstance().query,
                        1);
                // The listener's position parameter shadows the club index field: it is the
                // clicked row's position, passed with 2 to PlayerCardFragment.newInstance.
                rosterAdapter.setClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        ((BeldaRixHome) getActivity()).openFragment(PlayerCardFragment.newInstance(position, 2));
                    }
                });
                recyclerView.setAdapter(rosterAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // The emptyview shows the no_players_found text whenever the adapter has no rows.
                recyclerView.setEmptyView(topView.findViewById(R.id.emptyview), R.string.no_players_found);
                // popolo i filtri
                playerListAdapter = new FilterAdapter((BeldaRixHome) getActivity());
                // The filter controls are filled from the same query object the roster adapter was
                // given, so both work on one shared state.
                playerListAdapter.populateFilters(LeagueDataStore.getInstance().query);
            }

            return topView;
        }

    }

    /**
     * Punizioni and rigoristi tab, gated by checkAccess(false). It shows the punizioni HTML and a
     * list of rigoristi names, hiding each panel that has no data.
     */
    static public class RigoriPunizioniFragment extends Fragment {

        private int position;
        private ClubEntry club;

        public static RigoriPunizioniFragment newInstance(int position) {
            RigoriPunizioniFragment fragment = new RigoriPunizioniFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            position = getArguments().getInt("position");
            club = LeagueDataStore.getInstance().clubList.size() > position ? LeagueDataStore.getInstance().clubList.get(position) : null;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            final ViewGroup topView = (ViewGroup) inflater.inflate(R.layout.fragment_scheda_club_rigoripuniz, container, false);

            // controlliamo se l'utente puo' vedere il reale contenuto
            if (!((BeldaRixHome) getActivity()).checkAccess(false)) {
                // non puo' -> mostriamo il pulsante promo guida
                ImageButton promoButton = (ImageButton) topView.findViewById(R.id.gaf_scal_promo_btn);
                // Opens the purchase flow with a tag that identifies this tab as the source.
                promoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BeldaRixHome) getActivity()).openPurchase("gafClubRigoriPunizioni");
                    }
                });
                // Returning early leaves the promo panel visible and every content panel unfilled.
                return topView;
            }
            // puo' -> nascondiamo il promo guida
            LinearLayout promoPanel = (LinearLayout) topView.findViewById(R.id.gaf_sclub_panel_promo_guida);
            promoPanel.setVisibility(View.GONE);

            LinearLayout rigoristiPanel = (LinearLayout) topView.findViewById(R.id.gaf_sclub_rigoripuniz_rigoristi_panel);
            TextView rigoriText = (TextView) topView.findViewById(R.id.gaf_sclub_rigoripuniz_rigoristi);
            LinearLayout punizioniPanel = (LinearLayout) topView.findViewById(R.id.gaf_sclub_rigoripuniz_punizioni_panel);
            TextView punizioniText = (TextView) topView.findViewById(R.id.gaf_sclub_rigoripuniz_punizioni);
            if (club != null) {

                // An empty punizioni string hides its panel rather than leaving an empty box.
                if (club.getPunizioni().length() > 0) {
                    punizioniText.setText(Html.fromHtml(club.getPunizioni()));
                } else {
                    punizioniPanel.setVisibility(View.GONE);
                }
                try {
                    if (club.getRigoristi() != null && club.getRigoristi().size() > 0) {
                        String rigoristi = "";
                        // The rigoristi strings are passed to getPlayersOrdered with flag true,
                        // which returns Extraction records in its own order. Their names are
                        // joined with "<br>" so Html.fromHtml shows one per line; two players give
                        // "A<br>B<br>".
                        Vector<Extraction> _rigRes = FantaDbManager.getInstance(getActivity()).getPlayersOrdered(club.getRigoristi().toArray(new String[0]), true);
                        for (int i = 0; i < _rigRes.size(); i++) {
                            rigoristi = rigoristi + _rigRes.get(i).getName() + "<br>";
                        }
                        rigoriText.setText(Html.fromHtml(rigoristi));
                    } else {
                        rigoristiPanel.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any failure here is only logged, leaving rigoriText as inflated and its
                    // panel visible.
                    e.printStackTrace();
                }
            }

            return topView;
        }

    }

    /**
     * Consigli tab, gated by checkAccess(false). It shows the rivelazione and delusione HTML and
     * hides each panel whose text is null, empty or has no club.
     */
    static public class ConsigliFragment extends Fragment {

        private int position;
        private ClubEntry club;

        public static ConsigliFragment newInstance(int position) {
            ConsigliFragment fragment = new ConsigliFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            position = getArguments().getInt("position");
            club = LeagueDataStore.getInstance().clubList.size() > position ? LeagueDataStore.getInstance().clubList.get(position) : null;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            final ViewGroup topView = (ViewGroup) inflater.inflate(R.layout.fragment_scheda_club_consigli, container, false);

            // controlliamo se l'utente puo' vedere il reale contenuto
            if (!((BeldaRixHome) getActivity()).checkAccess(false)) {
                // non puo' -> mostriamo il pulsante promo guida
                ImageButton promoButton = (ImageButton) topView.findViewById(R.id.gaf_scal_promo_btn);
                promoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BeldaRixHome) getActivity()).openPurchase("gafClubConsigli");
                    }
                });
                return topView;
            }
            // puo' -> nascondiamo il promo guida
            LinearLayout promoPanel = (LinearLayout) topView.findViewById(R.id.gaf_sclub_panel_promo_guida);
            promoPanel.setVisibility(View.GONE);

            LinearLayout rivelazioniPanel = (LinearLayout) topView.findViewById(R.id.gaf_sclub_consigli_rivelazione_panel);
            TextView rivelazioneText = (TextView) topView.findViewById(R.id.gaf_sclub_consigli_rivelazione);
            LinearLayout delusioniPanel = (LinearLayout) topView.findViewById(R.id.gaf_sclub_consigli_delusione_panel);
            TextView delusioneText = (TextView) topView.findViewById(R.id.gaf_sclub_consigli_delusione);

            // Here the null-club check sits inside each condition, so a missing club hides both
            // panels instead of leaving them as inflated.
            if (club != null && club.getRivelazione() != null && club.getRivelazione().length() > 0)
                rivelazioneText.setText(Html.fromHtml(club.getRivelazione()));
            else
                rivelazioniPanel.setVisibility(View.GONE);
            if (club != null && club.getDelusione() != null && club.getDelusione().length() > 0)
                delusioneText.setText(Html.fromHtml(club.getDelusione()));
            else
                delusioniPanel.setVisibility(View.GONE);

            return topView;
        }

    }

    /**
     * ComeGioca tab, gated by checkAccess(false). It fills a description list and the flash news,
     * acquisti and cessioni panels from the club entry.
     */
    static public class ComeGiocaFragment extends Fragment {

        private int position;
        private ClubEntry club;

        public static ComeGiocaFragment newInstance(int position) {
            ComeGiocaFragment fragment = new ComeGiocaFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Arguments are read before super.onCreate; they are already present because
            // newInstance called setArguments.
            position = getArguments().getInt("position");
            club = LeagueDataStore.getInstance().clubList.size() > position ? LeagueDataStore.getInstance().clubList.get(position) : null;
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            final ViewGroup topView = (ViewGroup) inflater.inflate(R.layout.fragment_scheda_club_comegioca, container, false);

            // controlliamo se l'utente puo' vedere il reale contenuto
            if (!((BeldaRixHome) getActivity()).checkAccess(false)) {
                // non puo' -> mostriamo il pulsante promo guida
                ImageButton promoButton = (ImageButton) topView.findViewById(R.id.gaf_scal_promo_btn);
                promoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BeldaRixHome) getActivity()).openPurchase("gafClubComeGioca");
                    }
                });
                return topView;
            }
            // puo' -> nascondiamo il promo guida
            LinearLayout promoPanel = (LinearLayout) topView.findViewById(R.id.gaf_sclub_panel_promo_guida);
            promoPanel.setVisibility(View.GONE);
            LinearLayout flashNewsPanel = (LinearLayout) topView.findViewById(R.id.gaf_sclub_comegioca_flashnews_panel);
            TextView flashNewsText = (TextView) topView.findViewById(R.id.gaf_sclub_comegioca_flashnews);
            LinearLayout acquistiPanel = (LinearLayout) topView.findViewById(R.id.gaf_sclub_comegioca_acquisti_panel);
            TextView acquistiText = (TextView) topView.findViewById(R.id.gaf_sclub_comegioca_acquisti);
            LinearLayout cessioniPanel = (LinearLayout) topView.findViewById(R.id.gaf_sclub_comegioca_cessioni_panel);
            TextView cessioniText = (TextView) topView.findViewById(R.id.gaf_sclub_comegioca_cessioni);

            if (club != null) {
                // A JSONException from the flash news skips the remaining steps, so the acquisti
                // and cessioni panels stay as inflated.
                try {
                    if (club.getDescriptions() != null) {
                        // When the club has no descriptions the list keeps no adapter and shows
                        // nothing.
                        NotScrollableListView fantaPazzerList = (NotScrollableListView) topView.findViewById(R.id.gaf_sclub_comegioca_list);
                        DescriptionAdapter descrArrayAdapter = new DescriptionAdapter(getContext(), club.getDescriptions());
                        fantaPazzerList.setAdapter(descrArrayAdapter);
                    }
                    if (club.getFlashNews() != null) {
                        // The flash news is a JSON object whose "html" field holds the markup; if
                        // that field is missing, getString throws the JSONException caught below.
                        flashNewsText.setText(Html.fromHtml(club.getFlashNews().getString("html")));
                    } else {
                        flashNewsPanel.setVisibility(View.GONE);
                    }
                    if (club.getAcquisti().length() > 0) {
                        acquistiText.setText(Html.fromHtml(club.getAcquisti()));
                    } else {
                        acquistiPanel.setVisibility(View.GONE);
                    }
                    if (club.getCessioni().length() > 0) {
                        cessioniText.setText(Html.fromHtml(club.getCessioni()));
                    } else {
                        cessioniPanel.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return topView;
        }

        //------------------------------------------------------------------
        // ComeGiocaPlayer Items Adapter Class
        //------------------------------------------------------------------
        static class DescriptionAdapter extends ArrayAdapter<ClubEntry.Description> {
            private final Context context;
            private final Vector<ClubEntry.Description> items;

            public DescriptionAdapter(Context context, Vector<ClubEntry.Description> _items) {
                // Passing -1 as the layout resource works only because getView is overridden, so
                // ArrayAdapter never inflates it.
                super(context, -1, _items);
                this.context = context;
                this.items = _items;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new row view is inflated on every call; the view argument is not reused.
                View dataView = inflater.inflate(R.layout.schede_club_comegioca_list_item, parent, false);
                ClubEntry.Description item = items.get(position);
                // set items info
                TextView titleText = (TextView) dataView.findViewById(R.id.scal_desc_title);
                titleText.setText(item.title);
                TextView descText = (TextView) dataView.findViewById(R.id.scal_desc_description);
                // The title is shown as plain text, while the body is parsed as HTML.
                descText.setText(Html.fromHtml(item.text));
                return dataView;
            }
        }
    }


    //------------------------------------------------------------------
    // Schede Club Pager Adapter Class
    //------------------------------------------------------------------
    class SchedaPagerAdapter extends FragmentPagerAdapter {

        /**
         * Parallel lists kept in step by addFragment: index i in each belongs to tab i.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SchedaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        // regola la visibilita di fragment raggiungibili
        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged, which is what lets update() refresh all tabs at once.
            return POSITION_NONE; // verrà reinizializzato
        }

    }

    //------------------------------------------------------------------
    // Grid Adapter
    //------------------------------------------------------------------
    class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {

        /**
         * Lineup entries in adapter order, which must follow the goalkeeper-first line order that
         * the span lookup assumes.
         */
        private List<String> items = new Vector<>();
        private Context context;

        public GridAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(GridViewHolder gridViewHolder, int position) {
            gridViewHolder.bind(items.get(position), position);
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent, so the row takes its layout params from the grid's layout
            // manager instead of the XML root.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.schede_club_grid_list_item, null);
            return new GridViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class GridViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            GridViewHolder(final View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.gaf_sclub_grid_textview);
            }

            void bind(String txt, final int position) {
                // The styling is applied again on every bind, since a recycled holder may be
                // reused for any position.
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                textView.setShadowLayer(2, 1, 1, ContextCompat.getColor(context, R.color.greyDark));
                textView.setPadding(0, 0, 0, 0);
                // Commas become HTML line breaks, so an entry "A,B" shows A above B in one cell.
                String out = txt.replace(",", "<br>");
                textView.setText(Html.fromHtml(out));
            }

        }

    }

}
