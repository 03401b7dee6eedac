/*
 * Shows one player's card: a header with identity, flags, medal and penalty order, and a six-page
 * tab pager whose pages each present the same player. Every fragment here resolves its player on
 * its own from the pair (position, type): type 1 reads LeagueManager's drawnPlayers, type 3 reads
 * LeagueDataStore's selectedList, and any other type reads its squadList. Content depends on
 * BeldaRixHome.checkAccess; without access each tab wires a promo button to openPurchase and the
 * card can show a blur overlay, which onResume and observer updates toggle. The stats and votes
 * tabs load data in AsyncTasks started when a year radio button is checked, and their first
 * visible showing checks the second button to start a load. The card observes gh.o(home) and
 * LeagueDataStore from onAttach to onDetach, rebuilding the tab pages or hiding the blur on their
 * notifications.
 */
package android.support.v7;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.beldarix2015.view.NotScrollableListView;
import com.beldarix.nations.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import eightbitlab.com.blurview.BlurView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.json.JSONException;

/**
 * Player card with a header and tabs for profile, description, stats, votes, notes and videos.
 * Use the {@link PlayerCardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlayerCardFragment extends Fragment implements Observer {
    /**
     * Argument keys shared by the card and every nested tab factory, so each tab receives the same
     * position and type as the card that created it.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_TYPE = "type";

    /**
     * Resolved in onCreateView from the list chosen by type; stays null when that list is empty,
     * and onResume logs analytics only when it is set.
     */
    private Extraction player;
    private int position;
    /**
     * Selects the source list: 1 for drawnPlayers, 3 for selectedList, anything else for
     * squadList; onResume also maps it to an analytics referral.
     */
    private int type;
    /**
     * Set in onAttach and cleared in onDetach, so it is only valid while attached; it supplies the
     * observable, colours, analytics context and the access check in onResume.
     */
    private BeldaRixHome home;
    /**
     * Recreated on every onCreateView; update() notifies it to rebuild the pages, and it is null
     * until the first view exists.
     */
    private SectionsPagerAdapter pagerAdapter;
    /**
     * Kept as fields because the app bar offset listener moves the header and fades the
     * age/country row long after onCreateView returns.
     */
    private LinearLayout headerLayout;
    private LinearLayout etaCountryLayout;
    /**
     * Made visible in onResume when checkAccess(true) returns false, and hidden by a
     * LeagueDataStore notification carrying 1.
     */
    private BlurView blurView;


    /**
     * Public no-argument constructor so the framework can recreate the fragment; position and type
     * travel through the arguments set by newInstance instead.
     */
    public PlayerCardFragment() {
    }

    /**
     * Stores position and type in the arguments bundle, which the framework keeps across
     * recreation and onCreate reads back; create cards only through this factory.
     */
    public static PlayerCardFragment newInstance(int position, int type) {
        PlayerCardFragment fragment = new PlayerCardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must be BeldaRixHome, or attaching fails with a
            // ClassCastException.
            this.home = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onViewSelected");
        }

        // Registers with both observables; onDetach removes the same two registrations, so an
        // attach and detach pair leaves no observer behind.
        gh.o(home).addObserver(this);
        LeagueDataStore.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only filled when the fragment was built by newInstance; a fragment made
        // with the bare constructor fails here.
        position = getArguments().getInt(ARG_POSITION);
        type = getArguments().getInt(ARG_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // root itself.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_scheda_cal, container, false);
        headerLayout = root.findViewById(R.id.gaf_scal_card_header);
        etaCountryLayout = root.findViewById(R.id.gaf_scal_card_eta_country);

        TextView nameText = root.findViewById(R.id.gaf_scal_card_nome);
        TextView clubText = root.findViewById(R.id.gaf_scal_card_nomeclub);
        ImageView roleIcon = root.findViewById(R.id.gaf_scal_card_ruolo);
        ImageView avatarImage = root.findViewById(R.id.gaf_scal_card_avatar);
        TextView ageText = root.findViewById(R.id.gaf_scal_card_eta);
        ImageView countryImage = root.findViewById(R.id.gaf_scal_card_country);
        TextView votoText = root.findViewById(R.id.gaf_scal_card_votofp);
        TextView priceText = root.findViewById(R.id.gaf_scal_card_quotazione);
        ImageView infortunioImage = root.findViewById(R.id.gaf_scal_card_infortunio);
        TextView infortunioText = root.findViewById(R.id.gaf_scal_card_infortunio_txt);
        ImageView cartelliniImage = root.findViewById(R.id.gaf_scal_card_cartellini);
        TextView cartelliniText = root.findViewById(R.id.gaf_scal_card_cartellini_txt);
        ImageView votiImage = root.findViewById(R.id.gaf_scal_card_votialti_bonus);
        TextView votiText = root.findViewById(R.id.gaf_scal_card_votialti_bonus_txt);
        ImageView semprevotoImage = root.findViewById(R.id.gaf_scal_card_voto_sempre);
        TextView semprevotoText = root.findViewById(R.id.gaf_scal_card_voto_sempre_txt);
        TextView rigoristaText = root.findViewById(R.id.gaf_scal_card_rigorista);
        ImageView sopraavatarImage = root.findViewById(R.id.gaf_scal_card_sopra_avatar);

        ViewPager viewPager = root.findViewById(R.id.gaf_scal_pager);
        // Uses the child fragment manager so the six tab fragments live and die with this card
        // rather than with the activity.
        pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        // The order of these calls fixes the tab order: index 0 profile, 1 description, 2 stats, 3
        // votes, 4 notes, 5 video; each title is stored at the same index as its fragment.
        pagerAdapter.addFragment(ProfileTabFragment.newInstance(position, type), getString(R.string.profilo));
        pagerAdapter.addFragment(DescTabFragment.newInstance(position, type), getString(R.string.descrizione));
        pagerAdapter.addFragment(StatsTabFragment.newInstance(position, type), getString(R.string.stats));
        pagerAdapter.addFragment(VotesTabFragment.newInstance(position, type), getString(R.string.voti));
        pagerAdapter.addFragment(NotesTabFragment.newInstance(position, type), getString(R.string.note));
        pagerAdapter.addFragment(VideoTabFragment.newInstance(position, type), getString(R.string.video));
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = root.findViewById(R.id.gaf_scal_tabs);
        // Builds one tab per adapter page and labels it from getPageTitle, so the titles passed to
        // addFragment become the tab texts.
        tabLayout.setupWithViewPager(viewPager);

        // Only emptiness of the chosen list is checked, so position must be below that list's
        // size. Example: type 2 falls to default and reads squadList.get(position).
        switch (type) {
            case 1:
                if (LeagueManager.getInstance().drawnPlayers.size() > 0)
                    player = LeagueManager.getInstance().drawnPlayers.get(position);
                break;
            case 3:
                if (LeagueDataStore.getInstance().selectedList.size() > 0)
                    player = LeagueDataStore.getInstance().selectedList.get(position);
                break;
            default:
                if (LeagueDataStore.getInstance().squadList.size() > 0)
                    player = LeagueDataStore.getInstance().squadList.get(position);
                break;
        }

        // With no player the header keeps its layout defaults, yet the pager, app bar listener and
        // blur view below are still set up.
        if (player != null) {
            nameText.setText(player.getName());
            clubText.setText(player.getClubName());
            // The drawable name is built from the role id: role 2 gives "drawable/id_ruolo_2_txt".
            roleIcon.setImageDrawable(AppUtils.getDrawableByName(getContext(), "drawable/id_ruolo_" + player.getRoleId() + "_txt"));
            // An age of zero or below is replaced by 45 in the label.
            ageText.setText("Età: " + (player.getAge() > 0 ? player.getAge() : 45));
            // Only a non-empty ISO code is looked up, lowercased first ("IT" becomes "it"); a
            // missing flag resource is printed and the image keeps its layout default.
            if (player.getCountryIso2() != null && player.getCountryIso2().length() > 0) {
                try {
                    countryImage.setImageDrawable(CountryFlags.getFlagDrawable(home, player.getCountryIso2().toLowerCase()));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
            // With an image URL, Picasso shows the anonymous avatar while loading and scales the
            // result to fill the view with a centre crop; otherwise the club avatar is used, e.g.
            // club 5 gives "drawable/avatar_club_5".
            if (player.getImage() != null && player.getImage().length() > 0) {
                RequestCreator postPicasso = Picasso.get().load(player.getImage());
                postPicasso.placeholder(AppUtils.getDrawableByName(getContext(), "drawable/avatar_anonimo"));
                postPicasso.fit();
                postPicasso.centerCrop();
                postPicasso.into(avatarImage);
            } else {
                avatarImage.setImageDrawable(AppUtils.getDrawableByName(getContext(), "drawable/avatar_club_" + player.getClubId()));
            }
            // The vote is shown as is; a price of zero or below is shown as "-".
            votoText.setText(String.valueOf(player.getVote()));
            priceText.setText(player.getPrice() > 0 ? String.valueOf(player.getPrice()) : "-");
            // Flags 0x2, 0x4, 0x40 and 0x80 are tested independently; each set flag switches its
            // row to the tick image, the petrolio colour and a highlighted left icon, while unset
            // rows keep their layout look.
            if (player.hasFlag0x2()) {
                infortunioImage.setImageResource(R.drawable.spunta_evidenziato);
                infortunioText.setTextColor(ContextCompat.getColor(home, R.color.fp_petrolio_7));
                infortunioText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.infortunio_evidenziato, 0, 0, 0);
            }
            if (player.hasFlag0x4()) {
                cartelliniImage.setImageResource(R.drawable.spunta_evidenziato);
                cartelliniText.setTextColor(ContextCompat.getColor(home, R.color.fp_petrolio_7));
                cartelliniText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cartellino_evidenziato, 0, 0, 0);
            }
            if (player.hasFlag0x40()) {
                votiImage.setImageResource(R.drawable.spunta_evidenziato);
                votiText.setTextColor(ContextCompat.getColor(home, R.color.fp_petrolio_7));
                votiText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voti_bonus_evidenziato, 0, 0, 0);
            }
            if (player.hasFlag0x80()) {
                semprevotoImage.setImageResource(R.drawable.spunta_evidenziato);
                semprevotoText.setTextColor(ContextCompat.getColor(home, R.color.fp_petrolio_7));
                semprevotoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sempre_voto_evidenziato, 0, 0, 0);
            }

            // Penalty order comes from the club's id list: for ids [12, 7] and player 7 the index
            // is 1, so the text reads "2° rigorista". A missing id hides the text but keeps its
            // space; any exception is printed and the layout text stays.
            try {
                Vector<Integer> rigoristaIds = FantaDbManager.getInstance(getActivity()).getClubRoleIds(player.getClubId());
                if (rigoristaIds.indexOf(player.getId()) != -1)
                    rigoristaText.setText((rigoristaIds.indexOf(player.getId()) + 1) + "° rigorista");
                else
                    rigoristaText.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // While attached getActivity returns the same activity stored in home.
            BeldaRixHome mainActivity = (BeldaRixHome) getActivity();

            // Without access the medal slot shows the anonymous medal, and tapping it calls
            // checkAccess(true) with its result ignored.
            if (!mainActivity.checkAccess(false)) {
                sopraavatarImage.setImageResource(R.drawable.gaf_medaglia_anonima);
                sopraavatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BeldaRixHome) getActivity()).checkAccess(true);
                    }
                });
            } else {
                // The three checks are not exclusive and each overwrites the previous image, so
                // the last match wins: flags 0x1 and 0x10 together show the azzardo medal. With
                // access and none set, the layout image stays.
                if (player.hasFlag0x1())
                    sopraavatarImage.setImageResource(R.drawable.gaf_medaglia_top);
                if (player.hasFlag0x8())
                    sopraavatarImage.setImageResource(R.drawable.gaf_medaglia_rivelazione);
                if (player.hasFlag0x10())
                    sopraavatarImage.setImageResource(R.drawable.gaf_medaglia_azzardo);
            }

        }

        AppBarLayout appBarLayout = root.findViewById(R.id.htab_appbar);
        // Runs on every scroll of the app bar, driving the header slide and the age/country fade
        // from one collapse fraction.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 when expanded to minus the total scroll range when
                // collapsed, so alpha runs from 0 to 1: range 400 and offset -200 give 0.5.
                float alpha = Math.abs(verticalOffset / ((float) appBarLayout.getTotalScrollRange()));
                // The bracket is integer arithmetic before the float multiply: width 1080 and
                // header 600 give (1080 - 50 - 600) / 2 = 215, so at alpha 0.5 the header shifts
                // 107.5 px right and at full collapse 215 px.
                headerLayout.setTranslationX((appBarLayout.getMeasuredWidth() - 50 - headerLayout.getMeasuredWidth()) / 2 * alpha);
                // The age/country row is fully opaque when expanded and transparent when
                // collapsed.
                etaCountryLayout.setAlpha(1 - alpha);
            }
        });

        // Configured once here; whether it is shown is decided later by onResume and update().
        blurView = root.findViewById(R.id.blurView);

        blurView.b(root)
                .e(new eightbitlab.com.blurview.h(home))
                .d(5f)
                .a(false)
                .b(true);

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // gh.o(home) must run before home is cleared on the next line, since it receives home as
        // its argument.
        gh.o(home).deleteObserver(this);
        LeagueDataStore.getInstance().deleteObserver(this);
        // Dropping the reference keeps the card from holding the activity after detach.
        home = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This reads the player, so the event is logged only when the source list gave a player
        // in onCreateView.
        if (player != null) {
            // Built on every resume, so each return to the card logs a new screen event. The
            // referral maps type 1 to "svincolati", 2 to "gafClub", 3 to "gafDialog" and any other
            // to "gafListaCalciatori"; the three medal flags are logged as booleans.
            Analytics.EventBuilder event = Analytics.ScreenBuilder.create(home);
            event.setName("s_gafCalciatore");
            event.setReferral(type == 1 ? "svincolati" : type == 2 ? "gafClub" : type == 3 ? "gafDialog" : "gafListaCalciatori");
            event.putString("nomeCalciatore", player.getName());
            event.putString("nomeClub", player.getClubName());
            event.putBoolean("topPlayer", player.hasFlag0x1());
            event.putBoolean("rivelazione", player.hasFlag0x8());
            event.putBoolean("azzardo", player.hasFlag0x10());
            event.log();
        }

        // Checked on every resume, so a change in access is reflected whenever the card comes
        // back: false shows the blur overlay, true removes it from layout.
        if (!home.checkAccess(true)) {
            blurView.setVisibility(View.VISIBLE);
        } else {
            blurView.setVisibility(View.GONE);
        }
    }

    /**
     * Both observables must notify with an Integer, since the argument is cast to int. gh with 0
     * rebuilds every tab page through the adapter's POSITION_NONE; LeagueDataStore with 1 hides
     * the blur; other values do nothing. The adapter is null before the first onCreateView, hence
     * the check.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof gh && (int) o == 0) {
            if (pagerAdapter != null)
                pagerAdapter.notifyDataSetChanged();
        }
        if (observable instanceof LeagueDataStore) {
            if ((int) o == 1) {
                // Hides the overlay on the notification alone, without asking checkAccess again.
                blurView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Description tab: with access it lists the player's labelled HTML updates, otherwise it
     * leaves the promo panel up with a purchase button.
     */
    public static class DescTabFragment extends Fragment {
        private Extraction player;
        private int position;
        private int type;
        private boolean loaded;

        public DescTabFragment() {
        }

        public static DescTabFragment newInstance(int position, int type) {
            DescTabFragment fragment = new DescTabFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_POSITION, position);
            args.putInt(ARG_TYPE, type);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Same source selection as the card, done in onCreate so the player is ready before
            // onCreateView; position must be a valid index of the chosen list.
            position = getArguments().getInt(ARG_POSITION);
            type = getArguments().getInt(ARG_TYPE);
            switch (type) {
                case 1:
                    if (LeagueManager.getInstance().drawnPlayers.size() > 0)
                        player = LeagueManager.getInstance().drawnPlayers.get(position);
                    break;
                case 3:
                    if (LeagueDataStore.getInstance().selectedList.size() > 0)
                        player = LeagueDataStore.getInstance().selectedList.get(position);
                    break;
                default:
                    if (LeagueDataStore.getInstance().squadList.size() > 0)
                        player = LeagueDataStore.getInstance().squadList.get(position);
                    break;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_scheda_cal_desc, container, false);
            BeldaRixHome mainActivity = (BeldaRixHome) getActivity();

            // Without access the promo panel stays visible and its button opens the purchase flow
            // with this tab's own key.
            if (!mainActivity.checkAccess(false)) {
                ImageButton promoButton = root.findViewById(R.id.gaf_scal_promo_btn);
                promoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BeldaRixHome) getActivity()).openPurchase("gafCalciatoreDesc");
                    }
                });
            } else {
                // With access the promo panel is hidden; the list is filled only when the player
                // and its updates exist, and a JSONException from getUpdates is printed, leaving
                // the list empty.
                LinearLayout promoLayout = root.findViewById(R.id.gaf_scal_panel_promo_guida);
                promoLayout.setVisibility(View.GONE);
                if (player != null) {
                    try {
                        if (player.getUpdates() != null) {
                            NotScrollableListView list = root.findViewById(R.id.gaf_scal_desc_list);
                            list.setAdapter(new DescAdapter(getContext(), player.getUpdates()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return root;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(true);

            // isVisible() needs the fragment added with an attached, shown view; loaded flips to
            // true once, on the first visible showing.
            if (isVisible() && isVisibleToUser && !loaded) {
                loaded = true;
            }
        }

        /**
         * Adapter over the update labels; the -1 resource passed to the superclass is never
         * inflated because getView is overridden and inflates its own row.
         */
        static class DescAdapter extends ArrayAdapter<Extraction.Label> {
            private final Context context;
            private final Vector<Extraction.Label> items;

            public DescAdapter(Context context, Vector<Extraction.Label> objects) {
                super(context, -1, objects);
                this.context = context;
                this.items = objects;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is not reused.
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView = layoutInflater.inflate(R.layout.schede_cal_desc_list_item, parent, false);
                Extraction.Label itemData = items.get(position);
                TextView titleText = rowView.findViewById(R.id.scal_desc_title);
                TextView descText = rowView.findViewById(R.id.scal_desc_description);
                titleText.setText(itemData.label);
                // The title is plain text while the description is rendered from HTML.
                descText.setText(Html.fromHtml(itemData.html));

                return rowView;
            }
        }
    }

    /**
     * Stats tab: with access and a player it sets role-dependent labels and loads a year's home,
     * away and combined statistics from the local database when a year button is checked.
     */
    public static class StatsTabFragment extends Fragment {
        private Extraction player;
        private int position;
        private int type;
        /**
         * Stays null when access is missing or the player is null, which setUserVisibleHint checks
         * before selecting a year.
         */
        private RadioGroup anniGroup;
        private boolean loaded = false;
        /**
         * Holds the inflated root, not the parent passed to onCreateView; StatsLoadTask searches
         * it for the value fields.
         */
        private ViewGroup container;

        public StatsTabFragment() {
        }

        public static StatsTabFragment newInstance(int position, int type) {
            StatsTabFragment fragment = new StatsTabFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_POSITION, position);
            args.putInt(ARG_TYPE, type);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            position = getArguments().getInt(ARG_POSITION);
            type = getArguments().getInt(ARG_TYPE);
            switch (type) {
                case 1:
                    if (LeagueManager.getInstance().drawnPlayers.size() > 0)
                        player = LeagueManager.getInstance().drawnPlayers.get(position);
                    break;
                case 3:
                    if (LeagueDataStore.getInstance().selectedList.size() > 0)
                        player = LeagueDataStore.getInstance().selectedList.get(position);
                    break;
                default:
                    if (LeagueDataStore.getInstance().squadList.size() > 0)
                        player = LeagueDataStore.getInstance().squadList.get(position);
                    break;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The parameter named container is the parent; the inflated root goes into the field
            // of the same name.
            this.container = (ViewGroup) inflater.inflate(R.layout.fragment_scheda_cal_stats, container, false);
            BeldaRixHome mainActivity = (BeldaRixHome) getActivity();

            if (!mainActivity.checkAccess(false)) {
                ImageButton promoButton = this.container.findViewById(R.id.gaf_scal_promo_btn);
                promoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BeldaRixHome) getActivity()).openPurchase("gafCalciatoreStats");
                    }
                });
            } else {
                LinearLayout promoLayout = this.container.findViewById(R.id.gaf_scal_panel_promo_guida);
                promoLayout.setVisibility(View.GONE);
                if (player != null) {
                    TextView statsLabel1 = this.container.findViewById(R.id.gaf_scal_stats_label_1);
                    ImageView statsImage1 = this.container.findViewById(R.id.gaf_scal_stats_img_1);
                    TextView statsLabel2 = this.container.findViewById(R.id.gaf_scal_stats_label_2);
                    ImageView statsImage2 = this.container.findViewById(R.id.gaf_scal_stats_img_2);
                    TextView statsLabel3 = this.container.findViewById(R.id.gaf_scal_stats_label_3);
                    ImageView statsImage3 = this.container.findViewById(R.id.gaf_scal_stats_img_3);
                    TextView statsLabel4 = this.container.findViewById(R.id.gaf_scal_stats_label_4);
                    ImageView statsImage4 = this.container.findViewById(R.id.gaf_scal_stats_img_4);
                    TextView statsLabel5 = this.container.findViewById(R.id.gaf_scal_stats_label_5);
                    ImageView statsImage5 = this.container.findViewById(R.id.gaf_scal_stats_img_5);

                    // Rows 1 and 5 are the same for every role; for role 1 rows 2 to 4 use the
                    // goals conceded, unbeaten and penalties saved labels and icons, for any other
                    // role goals scored, assists and penalties scored.
                    statsLabel1.setText(R.string.presenze);
                    statsImage1.setImageResource(R.drawable.gaf_stats_presenze);
                    statsLabel2.setText(player.getRoleId() == 1 ? R.string.gol_subiti : R.string.gol_fatti);
                    statsImage2.setImageResource(player.getRoleId() == 1 ? R.drawable.gaf_stats_golsu : R.drawable.gaf_stats_golfa);
                    statsLabel3.setText(player.getRoleId() == 1 ? R.string.portiere_imbattuto : R.string.assist);
                    statsImage3.setImageResource(player.getRoleId() == 1 ? R.drawable.gaf_stats_pi : R.drawable.gaf_stats_ass);
                    statsLabel4.setText(player.getRoleId() == 1 ? R.string.rigori_parati : R.string.rigori_segnati);
                    statsImage4.setImageResource(player.getRoleId() == 1 ? R.drawable.gaf_stats_rigpa : R.drawable.gaf_stats_aut);
                    statsLabel5.setText(R.string.ammesp);
                    statsImage5.setImageResource(R.drawable.gaf_stats_cartellini);

                    RadioButton anno1Button = this.container.findViewById(R.id.gaf_scal_stats_anno1);
                    RadioButton anno2Button = this.container.findViewById(R.id.gaf_scal_stats_anno2);
                    RadioButton anno3Button = this.container.findViewById(R.id.gaf_scal_stats_anno3);

                    anniGroup = this.container.findViewById(R.id.gaf_scal_stats_anno_radiogroup);
                    // Each check starts a new load task: anno1 passes 16, anno2 passes 15, anno3
                    // passes 14.
                    anniGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            switch (i) {
                                case R.id.gaf_scal_stats_anno1:
                                    new StatsLoadTask(16).execute();
                                    break;
                                case R.id.gaf_scal_stats_anno2:
                                    new StatsLoadTask(15).execute();
                                    break;
                                case R.id.gaf_scal_stats_anno3:
                                    new StatsLoadTask(14).execute();
                                    break;
                            }
                        }
                    });
                }
            }
            return this.container;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(true);

            // On the first visible showing, selecting anno2 fires the checked-change listener and
            // loads year 15. anniGroup is only assigned when access is granted and the player is
            // non-null. A null player with access granted leaves the group null and skips this.
            if (isVisible() && isVisibleToUser && !loaded) {
                BeldaRixHome mainActivity = (BeldaRixHome) getActivity();
                if (mainActivity.checkAccess(false) && anniGroup != null) {
                    anniGroup.check(R.id.gaf_scal_stats_anno2);
                }
                // Set even when the group is null, so later showings do not retry the automatic
                // year selection.
                loaded = true;
            }
        }

        /**
         * Reads one year's statistics off the main thread; as an inner class it reads player and
         * container from the fragment.
         */
        private class StatsLoadTask extends AsyncTask<String, Void, PlayerStats> {
            int year;

            public StatsLoadTask(int year) {
                this.year = year;
            }

            @Override
            protected PlayerStats doInBackground(String... strings) {
                // player is non-null here because the task is only started from the listener set
                // when a player exists.
                return FantaDbManager.getInstance(getActivity()).getPlayerStats(player.getId(), year);
            }

            @Override
            protected void onPostExecute(PlayerStats playerStats) {
                // Leaves the views untouched when the task was cancelled.
                if (isCancelled())
                    return;

                if (playerStats != null) {
                    // Rows 0, 1 and 2 fill the home, away and homeaway columns. A null row leaves
                    // its column as it was, for instance still showing the previously loaded year.
                    PlayerStatsRow homeStats = playerStats.get(0, year);
                    if (homeStats != null) {
                        TextView home1 = container.findViewById(R.id.gaf_scal_stats_home_1);
                        home1.setText(PlayerStats.formatInt(homeStats.getAppearances()));
                        TextView home2 = container.findViewById(R.id.gaf_scal_stats_home_2);
                        // For role 1 this is goals conceded; otherwise goals plus penalties with
                        // penalties in brackets: 5 goals and 2 penalties show "7 (2)".
                        home2.setText(player.getRoleId() == 1 ?
                                PlayerStats.formatInt(homeStats.getGoalsConceded()) :
                                PlayerStats.formatInt(homeStats.getGoalsScored() + homeStats.getPenaltiesScored()) + " (" + PlayerStats.formatInt(homeStats.getPenaltiesScored()) + ")");
                        TextView home3 = container.findViewById(R.id.gaf_scal_stats_home_3);
                        home3.setText(PlayerStats.formatInt(player.getRoleId() == 1 ?
                                homeStats.getCleanSheets() :
                                homeStats.getAssists()));
                        TextView home4 = container.findViewById(R.id.gaf_scal_stats_home_4);
                        home4.setText(PlayerStats.formatInt(player.getRoleId() == 1 ?
                                homeStats.getPenaltiesSaved() :
                                homeStats.getPenaltiesScored()));
                        TextView home5 = container.findViewById(R.id.gaf_scal_stats_home_5);
                        // Bench appearances and substitutions in, joined by a slash: 4 and 2 show
                        // "4/2".
                        home5.setText(PlayerStats.formatInt(homeStats.getBenchAppearances()) + "/" + PlayerStats.formatInt(homeStats.getSubstitutedIn()));

                        // Three pairs of rating fields: average with bonus average, spread with
                        // sum, maximum with minimum, each formatted by PlayerStats.formatDouble.
                        TextView homeMv1 = container.findViewById(R.id.gaf_scal_stats_mv_home_1);
                        homeMv1.setText(PlayerStats.formatDouble(homeStats.getRatingAverage()));
                        TextView homeFm1 = container.findViewById(R.id.gaf_scal_stats_fm_home_1);
                        homeFm1.setText(PlayerStats.formatDouble(homeStats.getBonusAverage()));

                        TextView homeMv2 = container.findViewById(R.id.gaf_scal_stats_mv_home_2);
                        homeMv2.setText(PlayerStats.formatDouble(homeStats.getRatingSpread()));
                        TextView homeFm2 = container.findViewById(R.id.gaf_scal_stats_fm_home_2);
                        homeFm2.setText(PlayerStats.formatDouble(homeStats.getRatingSum()));

                        TextView homeMv3 = container.findViewById(R.id.gaf_scal_stats_mv_home_3);
                        homeMv3.setText(PlayerStats.formatDouble(homeStats.getRatingMax()));
                        TextView homeFm3 = container.findViewById(R.id.gaf_scal_stats_fm_home_3);
                        homeFm3.setText(PlayerStats.formatDouble(homeStats.getRatingMin()));
                    }

                    // Same layout as the home column, filled from row 1.
                    PlayerStatsRow awayStats = playerStats.get(1, year);
                    if (awayStats != null) {
                        TextView away1 = container.findViewById(R.id.gaf_scal_stats_away_1);
                        away1.setText(PlayerStats.formatInt(awayStats.getAppearances()));
                        TextView away2 = container.findViewById(R.id.gaf_scal_stats_away_2);
                        away2.setText(player.getRoleId() == 1 ?
                                PlayerStats.formatInt(awayStats.getGoalsConceded()) :
                                PlayerStats.formatInt(awayStats.getGoalsScored() + awayStats.getPenaltiesScored()) + " (" + PlayerStats.formatInt(awayStats.getPenaltiesScored()) + ")");
                        TextView away3 = container.findViewById(R.id.gaf_scal_stats_away_3);
                        away3.setText(PlayerStats.formatInt(player.getRoleId() == 1 ?
                                awayStats.getCleanSheets() :
                                awayStats.getAssists()));
                        TextView away4 = container.findViewById(R.id.gaf_scal_stats_away_4);
                        away4.setText(PlayerStats.formatInt(player.getRoleId() == 1 ?
                                awayStats.getPenaltiesSaved() :
                                awayStats.getPenaltiesScored()));
                        TextView away5 = container.findViewById(R.id.gaf_scal_stats_away_5);
                        away5.setText(PlayerStats.formatInt(awayStats.getBenchAppearances()) + "/" + PlayerStats.formatInt(awayStats.getSubstitutedIn()));

                        TextView awayMv1 = container.findViewById(R.id.gaf_scal_stats_mv_away_1);
                        awayMv1.setText(PlayerStats.formatDouble(awayStats.getRatingAverage()));
                        TextView awayFm1 = container.findViewById(R.id.gaf_scal_stats_fm_away_1);
                        awayFm1.setText(PlayerStats.formatDouble(awayStats.getBonusAverage()));

                        TextView awayMv2 = container.findViewById(R.id.gaf_scal_stats_mv_away_2);
                        awayMv2.setText(PlayerStats.formatDouble(awayStats.getRatingSpread()));
                        TextView awayFm2 = container.findViewById(R.id.gaf_scal_stats_fm_away_2);
                        awayFm2.setText(PlayerStats.formatDouble(awayStats.getRatingSum()));

                        TextView awayMv3 = container.findViewById(R.id.gaf_scal_stats_mv_away_3);
                        awayMv3.setText(PlayerStats.formatDouble(awayStats.getRatingMax()));
                        TextView awayFm3 = container.findViewById(R.id.gaf_scal_stats_fm_away_3);
                        awayFm3.setText(PlayerStats.formatDouble(awayStats.getRatingMin()));
                    }

                    // Same layout again for the combined column, filled from row 2.
                    PlayerStatsRow totalStats = playerStats.get(2, year);
                    if (totalStats != null) {
                        TextView total1 = container.findViewById(R.id.gaf_scal_stats_homeaway_1);
                        total1.setText(PlayerStats.formatInt(totalStats.getAppearances()));
                        TextView total2 = container.findViewById(R.id.gaf_scal_stats_homeaway_2);
                        total2.setText(player.getRoleId() == 1 ?
                                PlayerStats.formatInt(totalStats.getGoalsConceded()) :
                                PlayerStats.formatInt(totalStats.getGoalsScored() + totalStats.getPenaltiesScored()) + " (" + PlayerStats.formatInt(totalStats.getPenaltiesScored()) + ")");
                        TextView total3 = container.findViewById(R.id.gaf_scal_stats_homeaway_3);
                        total3.setText(PlayerStats.formatInt(player.getRoleId() == 1 ?
                                totalStats.getCleanSheets() :
                                totalStats.getAssists()));
                        TextView total4 = container.findViewById(R.id.gaf_scal_stats_homeaway_4);
                        total4.setText(PlayerStats.formatInt(player.getRoleId() == 1 ?
                                totalStats.getPenaltiesSaved() :
                                totalStats.getPenaltiesScored()));
                        TextView total5 = container.findViewById(R.id.gaf_scal_stats_homeaway_5);
                        total5.setText(PlayerStats.formatInt(totalStats.getBenchAppearances()) + "/" + PlayerStats.formatInt(totalStats.getSubstitutedIn()));

                        TextView totalMv1 = container.findViewById(R.id.gaf_scal_stats_mv_homeaway_1);
                        totalMv1.setText(PlayerStats.formatDouble(totalStats.getRatingAverage()));
                        TextView totalFm1 = container.findViewById(R.id.gaf_scal_stats_fm_homeaway_1);
                        totalFm1.setText(PlayerStats.formatDouble(totalStats.getBonusAverage()));

                        TextView totalMv2 = container.findViewById(R.id.gaf_scal_stats_mv_homeaway_2);
                        totalMv2.setText(PlayerStats.formatDouble(totalStats.getRatingSpread()));
                        TextView totalFm2 = container.findViewById(R.id.gaf_scal_stats_fm_homeaway_2);
                        totalFm2.setText(PlayerStats.formatDouble(totalStats.getRatingSum()));

                        TextView totalMv3 = container.findViewById(R.id.gaf_scal_stats_mv_homeaway_3);
                        totalMv3.setText(PlayerStats.formatDouble(totalStats.getRatingMax()));
                        TextView totalFm3 = container.findViewById(R.id.gaf_scal_stats_fm_homeaway_3);
                        totalFm3.setText(PlayerStats.formatDouble(totalStats.getRatingMin()));
                    }
                } else {
                    // A null result shows a long toast and keeps whatever values the columns
                    // already had.
                    Toast.makeText(getActivity(), getString(R.string.stats_missing), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onPreExecute() {

            }
        }
    }

    /**
     * Votes tab: with access and a player it lists per-match-day votes for a year fetched from
     * BeldaRixApi, with a progress indicator around each request.
     */
    public static class VotesTabFragment extends Fragment {
        private Extraction player;
        private int position;
        private int type;
        private boolean loaded = false;
        private RadioGroup anniGroup;
        /**
         * The same Vector instance is handed to the adapter, so the task clears and refills it in
         * place; assigning a new Vector here would leave the adapter showing the old one.
         */
        private Vector<Extraction.MatchDay> votes = new Vector<>();
        /**
         * Created in onCreateView only with access and a player; the load task notifies it after
         * changing votes.
         */
        private VotesAdapter adapter;

        public VotesTabFragment() {
        }

        public static VotesTabFragment newInstance(int position, int type) {
            VotesTabFragment fragment = new VotesTabFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_POSITION, position);
            args.putInt(ARG_TYPE, type);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            position = getArguments().getInt(ARG_POSITION);
            type = getArguments().getInt(ARG_TYPE);
            switch (type) {
                case 1:
                    if (LeagueManager.getInstance().drawnPlayers.size() > 0)
                        player = LeagueManager.getInstance().drawnPlayers.get(position);
                    break;
                case 3:
                    if (LeagueDataStore.getInstance().selectedList.size() > 0)
                        player = LeagueDataStore.getInstance().selectedList.get(position);
                    break;
                default:
                    if (LeagueDataStore.getInstance().squadList.size() > 0)
                        player = LeagueDataStore.getInstance().squadList.get(position);
                    break;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_scheda_cal_voti, container, false);
            BeldaRixHome mainActivity = (BeldaRixHome) getActivity();

            if (!mainActivity.checkAccess(false)) {
                ImageButton promoButton = root.findViewById(R.id.gaf_scal_promo_btn);
                promoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BeldaRixHome) getActivity()).openPurchase("gafCalciatoreVoti");
                    }
                });
            } else {
                LinearLayout promoLayout = root.findViewById(R.id.gaf_scal_panel_promo_guida);
                promoLayout.setVisibility(View.GONE);
                if (player != null) {
                    RecyclerView list = root.findViewById(R.id.gaf_scal_voti_list);
                    // Item changes do not resize the RecyclerView itself, so it can skip layout
                    // passes on content updates.
                    list.setHasFixedSize(true);
                    list.setLayoutManager(new LinearLayoutManager(getContext()));
                    adapter = new VotesAdapter((BeldaRixHome) getActivity(), votes);
                    list.setAdapter(adapter);

                    RadioButton anno1Button = root.findViewById(R.id.gaf_scal_voti_anno1);
                    RadioButton anno2Button = root.findViewById(R.id.gaf_scal_voti_anno2);
                    RadioButton anno3Button = root.findViewById(R.id.gaf_scal_voti_anno3);

                    anniGroup = root.findViewById(R.id.gaf_scal_voti_anno_radiogroup);
                    // anno1, anno2 and anno3 request years 16, 15 and 14, each with the progress
                    // indicator on.
                    anniGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            switch (i) {
                                case R.id.gaf_scal_voti_anno1:
                                    // player.getId() is safe here because this listener is only
                                    // set when player is non-null.
                                    new VotesLoadTask((BeldaRixHome) getActivity(), player.getId(), 16, true).execute();
                                    break;
                                case R.id.gaf_scal_voti_anno2:
                                    new VotesLoadTask((BeldaRixHome) getActivity(), player.getId(), 15, true).execute();
                                    break;
                                case R.id.gaf_scal_voti_anno3:
                                    new VotesLoadTask((BeldaRixHome) getActivity(), player.getId(), 14, true).execute();
                                    break;
                            }
                        }
                    });
                }
            }
            return root;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(true);

            if (isVisible() && isVisibleToUser && !loaded) {
                BeldaRixHome mainActivity = (BeldaRixHome) getActivity();
                // Selecting anno2 on the first visible showing fires the listener above and
                // requests year 15; without access or a player the group is null and nothing
                // loads.
                if (mainActivity.checkAccess(false) && anniGroup != null) {
                    anniGroup.check(R.id.gaf_scal_voti_anno2);
                }
                loaded = true;
            }
        }

        /**
         * Fetches one year of votes in the background; the activity captured at construction shows
         * progress and toasts.
         */
        private class VotesLoadTask extends AsyncTask<String, Void, ApiResponse> {
            BeldaRixHome activity;
            int playerId;
            int year;
            boolean showProgress;

            public VotesLoadTask(BeldaRixHome activity, int id, int year, boolean showProgress) {
                this.playerId = id;
                this.year = year;
                this.activity = activity;
                this.showProgress = showProgress;
            }

            @Override
            protected ApiResponse doInBackground(String... strings) {
                // Runs on a background thread; a null result is treated in onPostExecute as a
                // connection failure.
                return BeldaRixApi.playerYearVotes(playerId, year);
            }

            @Override
            protected void onPostExecute(ApiResponse response) {
                // Hides the progress that onPreExecute showed, before any other handling.
                if (showProgress)
                    activity.showProgress(false);

                if (isCancelled())
                    return;

                // response.message must be non-null. A non-empty message is toasted; status 0
                // empties the list, status 1 replaces it, and other statuses change nothing but
                // the toast.
                if (response != null) {
                    if (response.message.length() > 0) {
                        Toast t = Toast.makeText(activity, response.message, Toast.LENGTH_LONG);
                        t.show();
                    }
                    if (response.status == 0) {
                        votes.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (response.status == 1) {
                        org.json.b data = response.data;
                        try {
                            votes.clear();
                            // Extraction.MatchDay.listFromJson builds the new rows; any exception
                            // is printed.
                            votes.addAll(Extraction.MatchDay.listFromJson(data.e("voti")));
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // No response at all shows the connection error toast and keeps the current
                    // list.
                    Toast t = Toast.makeText(activity, R.string.errore_connessione, Toast.LENGTH_LONG);
                    t.show();
                }
            }

            @Override
            protected void onPreExecute() {
                // Paired with the hide at the start of onPostExecute, both gated on showProgress.
                if (showProgress)
                    activity.showProgress(true);
            }
        }


        /**
         * Binds one match day per row: the fixture with the player's club in bold, up to three
         * vote columns and up to ten bonus icons.
         */
        static class VotesAdapter extends RecyclerView.Adapter<VotesAdapter.VoteViewHolder> {
            private final BeldaRixHome activity;
            private Vector<Extraction.MatchDay> votes;

            public VotesAdapter(BeldaRixHome activity, Vector<Extraction.MatchDay> votes) {
                this.votes = votes;
                this.activity = activity;
            }

            @Override
            public void onBindViewHolder(VoteViewHolder holder, int position) {
                // vote.homeOrAway must be non-null because equals is called on it.
                Extraction.MatchDay vote = votes.get(position);
                holder.ngioText.setText(vote.matchDay + ".");
                // "home" puts the club first: clubAbbr X and opponent Y give "<b>X</b> - Y"; any
                // other value gives "Y - <b>X</b>".
                if (vote.homeOrAway.equals("home")) {
                    holder.matchText.setText(Html.fromHtml("<b>" + vote.clubAbbr + "</b> - " + vote.opponentAbbr));
                } else {
                    holder.matchText.setText(Html.fromHtml(vote.opponentAbbr + " - <b>" + vote.clubAbbr + "</b>"));
                }
                // Holders are recycled, so all three vote columns are cleared before the new data
                // is applied.
                holder.vote1Text.setText("");
                holder.vote1Icon.setImageDrawable(null);
                holder.vote2Text.setText("");
                holder.vote2Icon.setImageDrawable(null);
                holder.vote3Text.setText("");
                holder.vote3Icon.setImageDrawable(null);

                // Entries 1, 2 and 3 feed the three columns. A score of -1 shows the no-vote text,
                // a positive score is formatted and coloured, and zero or other negatives leave
                // the column blank; any present entry sets text size 12.
                if (vote.opponentScores != null) {
                    if (vote.opponentScores.get(1) != null) {
                        Extraction.PlayerScore v1 = vote.opponentScores.get(1);
                        if (v1 != null) {
                            if (v1.score == -1d) {
                                holder.vote1Text.setText(R.string.senza_voto);
                            } else if (v1.score > 0) {
                                // Pattern "0.##" with US symbols always uses a dot: 6.0 shows "6",
                                // 6.5 shows "6.5" and 7.333 shows "7.33". The text colour and the
                                // tint of the circle come from getVoteColor with true and false
                                // respectively.
                                holder.vote1Text.setText(new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US)).format(v1.score));
                                holder.vote1Text.setTextColor(ContextCompat.getColor(activity, AppUtils.getVoteColor(v1.score, true)));
                                Drawable circle = activity.getResources().getDrawable(R.drawable.bg_voto_live_shape);
                                // SRC_ATOP paints the colour only over the shape's pixels, tinting
                                // the circle.
                                circle.setColorFilter(ContextCompat.getColor(activity, AppUtils.getVoteColor(v1.score, false)), PorterDuff.Mode.SRC_ATOP);
                                holder.vote1Icon.setImageDrawable(circle);
                            }
                            holder.vote1Text.setTextSize(12);
                        }
                    }

                    // Second column, same rules as the first.
                    if (vote.opponentScores.get(2) != null) {
                        Extraction.PlayerScore v2 = vote.opponentScores.get(2);
                        if (v2 != null) {
                            if (v2.score == -1d) {
                                holder.vote2Text.setText(R.string.senza_voto);
                            } else if (v2.score > 0) {
                                holder.vote2Text.setText(new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US)).format(v2.score));
                                holder.vote2Text.setTextColor(ContextCompat.getColor(activity, AppUtils.getVoteColor(v2.score, true)));
                                Drawable circle = activity.getResources().getDrawable(R.drawable.bg_voto_live_shape);
                                circle.setColorFilter(ContextCompat.getColor(activity, AppUtils.getVoteColor(v2.score, false)), PorterDuff.Mode.SRC_ATOP);
                                holder.vote2Icon.setImageDrawable(circle);
                            }
                            holder.vote2Text.setTextSize(12);
                        }
                    }

                    // Third column, same rules as the first.
                    if (vote.opponentScores.get(3) != null) {
                        Extraction.PlayerScore v3 = vote.opponentScores.get(3);
                        if (v3 != null) {
                            if (v3.score == -1d) {
                                holder.vote3Text.setText(R.string.senza_voto);
                            } else if (v3.score > 0) {
                                holder.vote3Text.setText(new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US)).format(v3.score));
                                holder.vote3Text.setTextColor(ContextCompat.getColor(activity, AppUtils.getVoteColor(v3.score, true)));
                                Drawable circle = activity.getResources().getDrawable(R.drawable.bg_voto_live_shape);
                                circle.setColorFilter(ContextCompat.getColor(activity, AppUtils.getVoteColor(v3.score, false)), PorterDuff.Mode.SRC_ATOP);
                                holder.vote3Icon.setImageDrawable(circle);
                            }
                            holder.vote3Text.setTextSize(12);
                        }
                    }

                    // Slots 1 to 10 are looked up by id name; slot i shows bonus code i when there
                    // is one and is cleared otherwise. Codes [3, 3, 7] fill slots 1 to 3 and clear
                    // 4 to 10; codes past the tenth are not shown.
                    if (vote.bonuses != null) {
                        Vector<Integer> bonusIcons = vote.bonuses.toIconCodes();
                        for (int i = 0; i < 10; i++) {
                            // A slot whose id name does not resolve to a view is skipped.
                            ImageView bonusImageView = holder.rootView.findViewById(AppUtils.getResourceId(activity, "id", "scal_voti_bonus_icon_" + (i + 1)));
                            if (bonusImageView != null) {
                                Drawable icon = null;
                                if (i < bonusIcons.size()) {
                                    icon = AppUtils.getDrawableById(activity, AppUtils.getResourceId(activity, "drawable", "drawable/bonus_" + bonusIcons.get(i)));
                                }
                                bonusImageView.setImageDrawable(icon);
                            }
                        }
                    }
                }
            }

            @Override
            public VoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflated against the parent without attaching; RecyclerView adds the row itself.
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.schede_cal_voti_list_item, parent, false);
                return new VoteViewHolder(v);
            }

            @Override
            public int getItemCount() {
                return votes.size();
            }

            /**
             * Looks up the fixed row views once per holder; rootView is kept for the bonus icons,
             * which are found by id name at bind time.
             */
            public static class VoteViewHolder extends RecyclerView.ViewHolder {
                private final TextView ngioText;
                private final TextView matchText;
                private final TextView vote1Text;
                private final ImageView vote1Icon;
                private final TextView vote2Text;
                private final ImageView vote2Icon;
                private final TextView vote3Text;
                private final ImageView vote3Icon;
                private final View rootView;

                public VoteViewHolder(View itemView) {
                    super(itemView);

                    ngioText = itemView.findViewById(R.id.scal_voti_ngio);
                    matchText = itemView.findViewById(R.id.scal_voti_match);
                    vote1Text = itemView.findViewById(R.id.scal_voto_1_voto);
                    vote1Icon = itemView.findViewById(R.id.scal_voto_1_icon);
                    vote2Text = itemView.findViewById(R.id.scal_voto_2_voto);
                    vote2Icon = itemView.findViewById(R.id.scal_voto_2_icon);
                    vote3Text = itemView.findViewById(R.id.scal_voto_3_voto);
                    vote3Icon = itemView.findViewById(R.id.scal_voto_3_icon);
                    rootView = itemView;
                }
            }
        }

    }

    /**
     * Notes tab: with access and a player it shows the saved note in an editable field and writes
     * it to the local database on the save button.
     */
    public static class NotesTabFragment extends Fragment {
        private Extraction player;
        private int position;
        private int type;
        private boolean loaded;
        private EditText noteField;

        public NotesTabFragment() {
        }

        public static NotesTabFragment newInstance(int position, int type) {
            NotesTabFragment fragment = new NotesTabFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_POSITION, position);
            args.putInt(ARG_TYPE, type);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            position = getArguments().getInt(ARG_POSITION);
            type = getArguments().getInt(ARG_TYPE);
            switch (type) {
                case 1:
                    if (LeagueManager.getInstance().drawnPlayers.size() > 0)
                        player = LeagueManager.getInstance().drawnPlayers.get(position);
                    break;
                case 3:
                    if (LeagueDataStore.getInstance().selectedList.size() > 0)
                        player = LeagueDataStore.getInstance().selectedList.get(position);
                    break;
                default:
                    if (LeagueDataStore.getInstance().squadList.size() > 0)
                        player = LeagueDataStore.getInstance().squadList.get(position);
                    break;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_scheda_cal_note, container, false);
            BeldaRixHome mainActivity = (BeldaRixHome) getActivity();

            if (!mainActivity.checkAccess(false)) {
                ImageButton promoButton = root.findViewById(R.id.gaf_scal_promo_btn);
                promoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BeldaRixHome) getActivity()).openPurchase("gafCalciatoreNote");
                    }
                });
            } else {
                LinearLayout promoLayout = root.findViewById(R.id.gaf_scal_panel_promo_guida);
                promoLayout.setVisibility(View.GONE);
                if (player != null) {
                    // Prefilled from player.getNotes.
                    noteField = root.findViewById(R.id.gaf_scal_note_edit_text);
                    noteField.setText(player.getNotes());
                    Button saveButton = root.findViewById(R.id.gaf_scal_note_save_btn);
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Empty text is not saved, so this button cannot clear an existing
                            // note; the save runs on the main thread through
                            // FantaDbManager.updatePlayerNote.
                            if (noteField.getText().toString().length() > 0) {
                                boolean saved = FantaDbManager.getInstance(getActivity()).updatePlayerNote(player.getId(), noteField.getText().toString());
                                // Only a successful save gives feedback; a false result is silent.
                                if (saved) {
                                    hh.t.b(getActivity(), getString(R.string.salvataggio_completato)).show();
                                }
                            }
                        }
                    });
                }
            }

            return root;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(true);

            if (isVisible() && isVisibleToUser && !loaded) {
                loaded = true;
            }
        }
    }

    /**
     * Video tab: with access and a player it renders an HTML page in a WebView with one embedded
     * video frame per stored video id, or a fallback message.
     */
    public static class VideoTabFragment extends Fragment {
        private Extraction player;
        private int position;
        private int type;
        private boolean loaded = false;
        private WebView webView;
        private ViewGroup container;

        public VideoTabFragment() {
        }

        public static VideoTabFragment newInstance(int position, int type) {
            VideoTabFragment fragment = new VideoTabFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_POSITION, position);
            args.putInt(ARG_TYPE, type);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            position = getArguments().getInt(ARG_POSITION);
            type = getArguments().getInt(ARG_TYPE);
            switch (type) {
                case 1:
                    if (LeagueManager.getInstance().drawnPlayers.size() > 0)
                        player = LeagueManager.getInstance().drawnPlayers.get(position);
                    break;
                case 3:
                    if (LeagueDataStore.getInstance().selectedList.size() > 0)
                        player = LeagueDataStore.getInstance().selectedList.get(position);
                    break;
                default:
                    if (LeagueDataStore.getInstance().squadList.size() > 0)
                        player = LeagueDataStore.getInstance().squadList.get(position);
                    break;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            this.container = (ViewGroup) inflater.inflate(R.layout.fragment_scheda_cal_video, container, false);
            BeldaRixHome mainActivity = (BeldaRixHome) getActivity();

            if (!mainActivity.checkAccess(false)) {
                ImageButton promoButton = this.container.findViewById(R.id.gaf_scal_promo_btn);
                promoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BeldaRixHome) getActivity()).openPurchase("gafCalciatoreVideo");
                    }
                });
            } else {
                LinearLayout promoLayout = this.container.findViewById(R.id.gaf_scal_panel_promo_guida);
                promoLayout.setVisibility(View.GONE);
                if (player != null) {
                    webView = this.container.findViewById(R.id.gaf_scal_video_webview);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return false;
                        }
                    });

                    WebSettings webSettings = webView.getSettings();
                    // Embedded video players in the page depend on JavaScript.
                    webSettings.setJavaScriptEnabled(true);

                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                        }
                    });

                    // Each id adds one full-width iframe: ids "a1" and "b2" give two frames whose
                    // sources end in embed/a1 and embed/b2.
                    String html = "<html><body>";
                    try {
                        if (player.getVideoUrls() != null && player.getVideoUrls().size() > 0) {
                            for (int i = 0; i < player.getVideoUrls().size(); i++) {
                                html += "<iframe width=\"100%\" src=\"https://www.youtube.com/embed/" + player.getVideoUrls().get(i) + "\" frameborder=\"0\"></iframe>";
                            }
                        } else {
                            // With no videos the whole string is replaced by a message page,
                            // dropping the prefix built above.
                            html = "<html><body>" +
                                    "<div style=\"margin: auto;\n" +
                                    "  width: 80%;\n" +
                                    "  padding: 10px;\">" +
                                    "<p>Nessun video disponibile per questo calciatore</p>" +
                                    "  </div>";
                        }
                    } catch (JSONException e) {
                        // On a JSONException the frames appended so far are kept and the page is
                        // still closed below.
                        e.printStackTrace();
                    }
                    // Closing tags are appended on every path before loading.
                    html += "</body></html>";
                    // Loads the string directly with an HTML MIME type and UTF-8 encoding.
                    webView.loadData(html, "text/html", "utf-8");
                }
            }

            return this.container;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(true);

            if (isVisible() && isVisibleToUser && !loaded) {
                BeldaRixHome mainActivity = (BeldaRixHome) getActivity();
                // The access result is not used here; only the call itself happens on the first
                // visible showing.
                mainActivity.checkAccess(false);
                loaded = true;
            }
        }
    }

    /**
     * Profile tab: with access and a player it fills flash news, pitch position markers, auction
     * advice, starting status, pros and cons, birth data, nationality, next fixture and a status
     * icon, hiding panels without data.
     */
    public static class ProfileTabFragment extends Fragment {
        private Extraction player;
        private int position;
        private int type;
        private boolean loaded = false;

        public ProfileTabFragment() {
        }

        public static ProfileTabFragment newInstance(int position, int type) {
            ProfileTabFragment fragment = new ProfileTabFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_POSITION, position);
            args.putInt(ARG_TYPE, type);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            position = getArguments().getInt(ARG_POSITION);
            type = getArguments().getInt(ARG_TYPE);
            switch (type) {
                case 1:
                    if (LeagueManager.getInstance().drawnPlayers.size() > 0)
                        player = LeagueManager.getInstance().drawnPlayers.get(position);
                    break;
                case 3:
                    if (LeagueDataStore.getInstance().selectedList.size() > 0)
                        player = LeagueDataStore.getInstance().selectedList.get(position);
                    break;
                default:
                    if (LeagueDataStore.getInstance().squadList.size() > 0)
                        player = LeagueDataStore.getInstance().squadList.get(position);
                    break;
            }
        }

        /**
         * Adds a position marker on the pitch; the biases are fractions (0..1) of the pitch size.
         */
        private void addPositionIcon(ConstraintLayout container, float biasX, float biasY, boolean primary) {
            // The set is filled from the container later, after the new view has been added.
            ConstraintSet set = new ConstraintSet();

            ImageView pos1Image = new ImageView(getContext());
            pos1Image.setId(View.generateViewId());
            pos1Image.setImageResource(primary ? R.drawable.gaf_pos_principale : R.drawable.gaf_pos_secondaria);
            // Inserted at child index 0, so it is drawn before, and beneath, the existing children
            // of the pitch.
            container.addView(pos1Image, 0);

            // Primary markers are 40 dp square, secondary ones 30 dp.
            int size = primary ? 40 : 30;

            // Cloning after addView makes the set include the new view, so applyTo keeps every
            // existing constraint and adds the marker's.
            set.clone(container);
            set.constrainHeight(pos1Image.getId(), AppUtils.dpToPx(size));
            set.constrainWidth(pos1Image.getId(), AppUtils.dpToPx(size));
            // Target 0 is ConstraintSet.PARENT_ID, so the marker is pinned to all four parent
            // edges and placed by its biases.
            set.connect(pos1Image.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, 0);
            // The bottom margin equals the marker size in px (40 dp at density 2.0 is 80 px),
            // which shortens the vertical travel the bias spreads over.
            set.connect(pos1Image.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, (int) (size * getResources().getDisplayMetrics().density));
            set.connect(pos1Image.getId(), ConstraintSet.START, 0, ConstraintSet.START, 0);
            set.connect(pos1Image.getId(), ConstraintSet.END, 0, ConstraintSet.END, 0);
            // Example: a position of (30, 80) arrives as biases 0.3 and 0.8, placing the marker
            // 30% across and 80% down its travel range.
            set.setHorizontalBias(pos1Image.getId(), biasX);
            set.setVerticalBias(pos1Image.getId(), biasY);
            set.applyTo(container);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_scheda_cal_profilo, container, false);
            BeldaRixHome mainActivity = (BeldaRixHome) getActivity();

            // Without access the promo button opens the purchase flow with this tab's key and the
            // profile fields stay unfilled.
            if (!mainActivity.checkAccess(false)) {
                ImageButton promoButton = root.findViewById(R.id.gaf_scal_promo_btn);
                promoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BeldaRixHome) getActivity()).openPurchase("gafCalciatoreProfilo");
                    }
                });
            } else {
                LinearLayout promoLayout = root.findViewById(R.id.gaf_scal_panel_promo_guida);
                promoLayout.setVisibility(View.GONE);

                LinearLayout quantoPagarloPanel = root.findViewById(R.id.gaf_scal_profilo_quantopagarlo_panel);
                TextView quantoPagarloText = root.findViewById(R.id.gaf_scal_profilo_quantopagarlo);
                LinearLayout flashNewsPanel = root.findViewById(R.id.gaf_scal_profilo_flashnews_panel);
                TextView flashNewsText = root.findViewById(R.id.gaf_scal_profilo_flashnews);
                LinearLayout titolaritaPanel = root.findViewById(R.id.gaf_scal_profilo_titolarita_panel);
                TextView titolaritaText = root.findViewById(R.id.gaf_scal_profilo_titolarita);
                TextView prossimaPartitaText = root.findViewById(R.id.gaf_scal_profilo_prossima_partita);
                TextView ballottaggiText = root.findViewById(R.id.gaf_scal_profilo_ballottaggi);
                LinearLayout prosPanel = root.findViewById(R.id.gaf_scal_profilo_pros_panel);
                TextView prosText = root.findViewById(R.id.gaf_scal_profilo_pros);
                LinearLayout consPanel = root.findViewById(R.id.gaf_scal_profilo_cons_panel);
                TextView consText = root.findViewById(R.id.gaf_scal_profilo_cons);

                TextView dataNascitaText = root.findViewById(R.id.gaf_scal_profilo_datanascita);
                TextView altezzaText = root.findViewById(R.id.gaf_scal_profilo_altezza);
                TextView nazionalitaText = root.findViewById(R.id.gaf_scal_profilo_nazionalita_txt);
                ImageView nazionalitaImage = root.findViewById(R.id.gaf_scal_profilo_nazionalita_img);

                TextView msText = root.findViewById(R.id.ms_text);
                ImageView msIcon = root.findViewById(R.id.ms_icon);

                ConstraintLayout campoContainer = root.findViewById(R.id.scal_profilo_campetto_constraints);

                if (player != null) {
                    try {
                        // The flash panel is hidden when getFlashJson returns null.
                        if (player.getFlashJson() != null) {
                            flashNewsText.setText(Html.fromHtml(player.getFlashJson().h("html")));
                        } else {
                            flashNewsPanel.setVisibility(View.GONE);
                        }

                        // Positions are divided by 100 to become biases, so values from 0 to 100
                        // map to 0 to 1.
                        if (player.getPosMain() != null) {
                            addPositionIcon(campoContainer, player.getPosMain().first / 100f, player.getPosMain().second / 100f, true);
                        }

                        if (player.getPosSecondary() != null) {
                            // Each secondary position adds a smaller marker; the raw Pair elements
                            // are cast to Integer.
                            for (Pair p : player.getPosSecondary())
                                addPositionIcon(campoContainer, (Integer) p.first / 100f, (Integer) p.second / 100f, false);
                        }
                    } catch (JSONException e) {
                        // A JSONException here stops the remaining flash and marker steps, but the
                        // fields below are still filled because the catch ends before them.
                        e.printStackTrace();
                    }
                    // getAuctionAdvice, getStarting, getPros and getCons must be non-null; an
                    // empty value hides the matching panel.
                    if (player.getAuctionAdvice().length() > 0) {
                        quantoPagarloText.setText(Html.fromHtml(player.getAuctionAdvice()));
                    } else {
                        quantoPagarloPanel.setVisibility(View.GONE);
                    }
                    // The runoff text is only considered inside a non-empty starting section and
                    // is hidden when null or empty.
                    if (player.getStarting().length() > 0) {
                        titolaritaText.setText(player.getStarting());
                        if (player.getRunoffs() != null && player.getRunoffs().length() > 0) {
                            ballottaggiText.setText(Html.fromHtml(player.getRunoffs()));
                        } else {
                            ballottaggiText.setVisibility(View.GONE);
                        }
                    } else {
                        titolaritaPanel.setVisibility(View.GONE);
                    }
                    if (player.getPros().length() > 0) {
                        prosText.setText(Html.fromHtml(player.getPros()));
                    } else {
                        prosPanel.setVisibility(View.GONE);
                    }
                    if (player.getCons().length() > 0) {
                        consText.setText(Html.fromHtml(player.getCons()));
                    } else {
                        consPanel.setVisibility(View.GONE);
                    }
                    if (player.getBirthday() != null && player.getBirthday().length() > 0) {
                        try {
                            // Expects the pattern year-month-day, a literal T, then hours, minutes
                            // and seconds; a parse failure is printed and the layout text stays.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date date = sdf.parse(player.getBirthday());
                            dataNascitaText.setText(AppUtils.DateUtils.formatDate(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // The height is appended with a unit: "185" shows "185 cm".
                    if (player.getHeight() != null && player.getHeight().length() > 0)
                        altezzaText.setText(player.getHeight() + " cm");
                    if (player.getCountryIso2() != null && player.getCountryIso2().length() > 0) {
                        // Locale with an empty language gives the country's display name in the
                        // device's default language.
                        Locale loc = new Locale("", player.getCountryIso2());
                        nazionalitaText.setText(loc.getDisplayCountry());
                        try {
                            nazionalitaImage.setImageDrawable(CountryFlags.getFlagDrawable(getContext(), player.getCountryIso2().toLowerCase()));
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // formatFixture is called twice with the same club id; a null result leaves
                    // the text unchanged.
                    if (FormationFragment.formatFixture(player.getClubId()) != null) {
                        prossimaPartitaText.setText(Html.fromHtml(FormationFragment.formatFixture(player.getClubId())));
                    }

                    // Looked up by player id; code 3 gives "drawable/ms_3_v2", an empty label
                    // clears the text, and no entry shows ms_def with empty text.
                    PlayerStatus msStatus = PlayerCache.getInstance().players.get(player.getId());
                    if (msStatus != null) {
                        if (msStatus.label.length() > 0)
                            msText.setText(msStatus.label);
                        else
                            msText.setText("");

                        msIcon.setImageDrawable(AppUtils.getDrawableByName(getActivity(), "drawable/ms_" + msStatus.code + "_v2"));
                    } else {
                        msIcon.setImageResource(R.drawable.ms_def);
                        msText.setText("");
                    }
                }
            }
            return root;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(true);

            if (isVisible() && isVisibleToUser && !loaded) {
                loaded = true;
            }
        }

    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists kept the same length by addFragment, so the title at index i belongs to
         * the fragment at index i.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Called before the adapter is set on the ViewPager; pages added later would need
         * notifyDataSetChanged to appear.
         */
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
            // FragmentPagerAdapter asks for an item only when the child fragment manager holds no
            // fragment for that position, and gets the instance stored here.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged, as called from update(),
            // remove and re-add all pages so their views are rebuilt.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
