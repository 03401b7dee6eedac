/*
 * Loads the player list of one team through an AsyncTask and shows it in a RecyclerView, with the
 * team name and logo in the action bar. The team arrives as a serialized TeamStanding in the
 * arguments. onCreate reads it, creates the shared players Vector and starts LoadRosterTask, whose
 * onPostExecute hands the reply to showRoster; showRoster refills that Vector in place and
 * notifies the adapter. onStop cancels a running task, and onStart restarts a cancelled one. host
 * is nulled in onDetach, so the async callbacks check it before use.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.beldarix2015.view.EmptyRecyclerView;
import com.beldarix.nations.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.Vector;

/**
 * Shows the player roster of one team, loaded from the server in onCreate. The instance is
 * retained, so the loaded list and task survive configuration changes while host is re-bound on
 * each attach.
 */
public class RosterFragment extends Fragment {
    /**
     * Bound in onCreateView; it shows the list built from the players Vector.
     */
    private EmptyRecyclerView rosterList;
    /**
     * Replaced with a new adapter each time onCreateView runs, and showRoster notifies whichever
     * one is current.
     */
    private PlayerAdapter adapter;
    /**
     * Set in onAttach and nulled in onDetach, so the async callbacks test it before touching the
     * activity.
     */
    private BeldaRixHome host;
    /**
     * Pixel height of the action bar, resolved in onCreate; the logo is scaled to 15 px less than
     * this.
     */
    private int iconSize;
    /**
     * Assigned once in onCreate and shared by reference with every PlayerAdapter; showRoster
     * refills it in place instead of replacing it.
     */
    private Vector<Player> players;
    /**
     * Read from the arguments; its id selects the roster, and its name and logo feed the action
     * bar.
     */
    private TeamStanding squad;
    /**
     * The last task started, kept so onStop can cancel it and onStart can tell whether it was
     * cancelled.
     */
    private LoadRosterTask loadTask;

    /**
     * Stores the team under the key squadra, the same key onCreate reads back.
     */
    public static RosterFragment newInstance(TeamStanding quadra) {
        RosterFragment fragment = new RosterFragment();
        Bundle args = new Bundle();
        args.putSerializable("squadra", quadra);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs host to be attached, since it reads the logged-in user through AuthService; it is
     * called from onCreate and onStart, after onAttach.
     */
    private void startLoading() {
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once; execute() runs onPreExecute on the calling thread before the background work
        // starts.
        loadTask = new LoadRosterTask(gh.o(host).b.a, gh.o(host).b.k, squad.id);
        loadTask.execute();
    }

    private void setupActionBar() {
        // The activity must be an AppCompatActivity for this cast to work. The flags make the home
        // button act as up and show the title and icon together.
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayShowCustomEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        ab.setTitle(this.squad.teamName);
        ab.setSubtitle(R.string.rosa);

        // The default icon is set before the logo request, so it shows while the logo loads and
        // stays when logoUrl is null.
        host.getSupportActionBar().setIcon(R.drawable.my_squadra_server_ab_icon);
        if (this.squad.logoUrl != null) {
            RequestCreator requestCreator = Picasso.get().load(this.squad.logoUrl);
            // The logo is 15 px smaller than the bar height; for example a 168 px bar gives a 153
            // x 153 centre crop.
            requestCreator.resize(iconSize - 15, iconSize - 15);
            requestCreator.centerCrop();
            requestCreator.placeholder(R.drawable.my_squadra_server_ab_icon);
            requestCreator.error(R.drawable.my_squadra_server_ab_icon);

            // The result goes to a Target instead of an ImageView because the action bar takes its
            // icon as a Drawable.
            requestCreator.into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    // The bitmap can arrive after onDetach, and returning here avoids calling
                    // getResources while the fragment is detached.
                    if (host == null)
                        return;
                    RoundedBitmapDrawable icon = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                    // The corner radius is a tenth of the bar height, so a 168 px bar gives 16.8
                    // px.
                    icon.setCornerRadius((float) iconSize / 10);
                    LayerDrawable ld = new LayerDrawable(new Drawable[]{icon});
                    // A 20 px inset on the right of the single layer leaves a gap between the logo
                    // and the title.
                    ld.setLayerInset(0, 0, 0, 20, 0);
                    // setIcon shows the logo at once. The menu is not rebuilt here: a rebuild runs
                    // setupActionBar again, whose load Picasso answers from memory at once, so
                    // every frame would rebuild the menu again.
                    host.getSupportActionBar().setIcon(ld);
                }

                // The error drawable is not applied to the bar here, so on failure the default
                // icon set before the request stays.
                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }


                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        }

    }
    /**
     * A null json leaves the current list untouched. Otherwise the Vector is cleared and refilled
     * from the calciatori_squadra entry parsed by Player.listFromJson, so the adapter holding that
     * Vector shows the new items once notified.
     */
    protected void showRoster(org.json.b json) {
        if (json!=null){
            this.players.clear();
            this.players.addAll(Player.listFromJson(json.e("calciatori_squadra")));
            adapter.notifyDataSetChanged();
        }
    }


    /* Lifecycle */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any host that is not a BeldaRixHome is rethrown as a ClassCastException that names
            // the context.
            host = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement BeldaRixLeagues");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRetainInstance keeps this fragment across recreation, so onCreate runs once per
        // instance, not per rotation.
        squad = (TeamStanding) getArguments().getSerializable("squadra");

        players = new Vector<Player>();
        // Without this adapter, showRoster would have nothing to notify if the task ended before
        // any view existed. onCreateView later replaces it with one that wraps the same Vector.
        adapter = new PlayerAdapter(host, players);

        TypedValue tv = new TypedValue();
        host.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        // Resolves actionBarSize to a dimension resource and reads it in pixels, so iconSize
        // matches the bar height on this device.
        iconSize = getResources().getDimensionPixelSize(tv.resourceId);

        setHasOptionsMenu(true);
        setRetainInstance(true);
        // Loading starts before any view exists; showRoster touches only the Vector and the
        // adapter, so an early reply is kept until the list binds.
        startLoading();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before the bar is refreshed, and every menu rebuild runs
        // setupActionBar again.
        menu.clear();
        setupActionBar();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_league_frosa, container, false);

        rosterList = (EmptyRecyclerView) rootView.findViewById(R.id.frosa_list);
        adapter = new PlayerAdapter(host, players);
        // A fresh adapter is made for each view, while players keeps its contents, so a rebuilt
        // view shows the list that was already loaded.
        rosterList.setAdapter(adapter);
        LinearLayoutManager lm = new LinearLayoutManager(host);
        rosterList.setLayoutManager(lm);
        rosterList.setItemAnimator(new DefaultItemAnimator());
        rosterList.addItemDecoration(new DividerItemDecoration(host, DividerItemDecoration.VERTICAL));
        // Fixed size tells RecyclerView that changes to the items do not change its own size,
        // which lets it skip a full layout on updates.
        rosterList.setHasFixedSize(true);
        rosterList.setEmptyView(rootView.findViewById(R.id.emptyview),R.string.no_players_available);

        return rootView;
    }



    @Override
    public void onDetach() {
        super.onDetach();
        // With host cleared, callbacks that run after detach skip their UI work through their null
        // checks.
        host = null;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen event named s_rosa on every resume.
        com.beldarix.beldarix2015.service.Analytics.EventBuilder event = com.beldarix.beldarix2015.service.Analytics.ScreenBuilder.create(host);
        event.setName("s_rosa");
        event.log();
    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts only a task that was cancelled. A task that finished is not rerun, so returning
        // to the screen keeps the loaded list.
        if (loadTask != null && loadTask.isCancelled())
            startLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a RUNNING task is cancelled. AsyncTask does not call onPostExecute for a cancelled
        // task, so the progress indicator has to be hidden here.
        if (loadTask != null && loadTask.getStatus()== AsyncTask.Status.RUNNING ) {
            loadTask.cancel(true);
            if (host != null)
                host.showProgress(false);
        }
     }

    /* Roster */
    class PlayerAdapter
            extends RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder> {
        /**
         * The same Vector that the fragment refills, held by reference and not copied.
         */
        private final Vector<Player> items;
        private final Context context;

        public PlayerAdapter(Context context, Vector<Player> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View card = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.league_frosa_cal_list_item, parent, false);
            return new PlayerViewHolder(card);
        }


        @Override
        public void onBindViewHolder(PlayerViewHolder holder, int position) {
            Player p = items.get(position);
            holder.nameView.setText(p.name);
            holder.clubView.setText(p.clubName);
            // Role and club icons are looked up by resource name built from ids, e.g. role 2
            // gives "drawable/id_ruolo_2".
            holder.roleView.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/id_ruolo_"+p.role));
            holder.clubIconView.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/img_scheda_club_"+p.clubId));
            // String.valueOf gives the price as plain text with no formatting.
            holder.creditsView.setText(String.valueOf(p.price));
        }

        @Override
        public int getItemCount() {
            // A null item list counts as zero rows.
            return (items == null) ? 0 : items.size();
        }


        /**
         * Holds the five views of one row, looked up once in the constructor so onBindViewHolder
         * only sets their content.
         */
        public class PlayerViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public ImageView roleView;
            public TextView clubView;
            public ImageView clubIconView;
            public TextView creditsView;

            public PlayerViewHolder(View card) {
                super(card);
                nameView = (TextView) card.findViewById(R.id.playerName);
                roleView = (ImageView) card.findViewById(R.id.playerRole);
                clubView = (TextView) card.findViewById(R.id.playerClub);
                clubIconView = (ImageView) card.findViewById(R.id.playerClubIcon);
                creditsView = (TextView) card.findViewById(R.id.playerCredits);
            }
        }
    }

    /* Tasks */
    private class LoadRosterTask extends AsyncTask<String, Void, ApiResponse> {
        int leagueId;
        String seasonKey;
        /**
         * Sent to the server as decimal text; in doInBackground, ts + "" turns 42 into "42".
         */
        long lastChangeTs;

        public LoadRosterTask(int leagueId, String seasonKey, long ts) {
            this.leagueId = leagueId;
            this.seasonKey = seasonKey;
            this.lastChangeTs = ts;
        }

        @Override
        protected ApiResponse doInBackground(String... strings) {
            // Runs off the main thread, and its reply goes to onPostExecute, which treats null as
            // a connection error.
            return BeldaRixApi.teamPlayers(leagueId, seasonKey, lastChangeTs+"");
        }

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {
            if (isCancelled())
                return;
            // The progress indicator is hidden before any status is handled, whatever the outcome.
            if (host!=null)
                host.showProgress(false);
            if (apiResponse != null) {
                // Status 2 means the session expired and shows no dialog; any other status with
                // a message shows it. Only status 1 fills the list.
                if (apiResponse.message.length() > 0 && apiResponse.status!=2 && host!=null)
                    hh.t.b(host, apiResponse.message).show();
                // With host null, a status-2 reply does nothing further, because status 1 is the
                // only other case handled.
                if (apiResponse.status == 2 && host!=null) {
                    host.relogin(true, true);
                } else if (apiResponse.status == 1) {
                    org.json.b json = apiResponse.data;
                    // Exceptions thrown while showRoster parses the reply are printed and not
                    // rethrown, so a malformed reply does not crash the callback.
                    try {
                        RosterFragment.this.showRoster(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A null reply is reported as a connection error in a snackbar on the fragment's
                // view.
                AppUtils.SnackbarUtils.showSnackbarById(RosterFragment.this.getView(), R.string.errore_connessione);
            }
        }

        @Override
        protected void onPreExecute() {
            // Assumes host is attached; the task is started from onCreate or onStart, after onAttach sets it.
            RosterFragment.this.host.showProgress(true);
        }
    }

}
