/*
 * Shows one row per team in the LeagueManager singleton, with bought players per role, total
 * credits and maximum offer. The fragment registers as an Observer of LeagueManager in onAttach
 * and unregisters in onDetach, and in between it answers each notification by rebinding every row.
 * The team passed to newInstance is the user's own and decides how each row's icon is chosen. The
 * adapter receives no data of its own; it indexes LeagueManager's teams by row position.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Observable;
import java.util.Observer;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

/**
 * Lists every team of the current league with role counts, credits and maximum offer. Data is read
 * live from LeagueManager on each bind, not copied into the adapter; the list is redrawn whenever
 * LeagueManager notifies (a purchase or sale made on another page of the market).
 */
public class TeamListFragment extends Fragment implements Observer
{

    /**
     * The user's team from the arguments. isLeagueSet picks local icons or server crests, and
     * getFantasyId marks the user's own row.
     */
    private Team userTeam;
    private RecyclerView teamList;
    private TeamAdapter adapter;
    /**
     * Set in onAttach and cleared in onDetach; it is the Context used for the layout manager, the
     * adapter and analytics.
     */
    private BeldaRixHome host;

    static
    {
        TeamListFragment.class.toString();
    }

    public static TeamListFragment newInstance(Team squadra)
    {

        // Stores the team under the key squadra, the same key onCreate reads back.
        Bundle args = new Bundle();
        args.putSerializable("squadra", squadra);

        TeamListFragment f = new TeamListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
        try
        {
            this.host = (BeldaRixHome) activity;
        }
        catch (ClassCastException e)
        {
            // Any host that is not a BeldaRixHome fails here with a ClassCastException.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
        // Removed in onDetach.
        LeagueManager.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read once; every bind compares its row against this team.
        this.userTeam = (Team) getArguments().getSerializable("squadra");
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clears the menu, then has the host set the title to the teams string with an empty
        // subtitle.
        menu.clear();
        host.setFragmentTitle(this, getString(R.string.squadre), "");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_mercato_sq_list, container, false);

        this.teamList = (RecyclerView) rootView.findViewById(R.id.teams_list);
        LinearLayoutManager lm = new LinearLayoutManager(host);
        teamList.setLayoutManager(lm);
        teamList.setItemAnimator(new DefaultItemAnimator());

        // Rows use the asta_squadra_list_item layout; the adapter is given no list because it
        // reads LeagueManager itself.
        this.adapter = new TeamAdapter(R.layout.asta_squadra_list_item, this.host);
        this.adapter.setClickListener(new ItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {

            }
        });
        this.teamList.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Unregistering here pairs with addObserver in onAttach, so a detached fragment gets no
        // update calls and the singleton drops its reference to it.
        LeagueManager.getInstance().deleteObserver(this);
        host = null;
    }

    @Override
    public void update(Observable observable, Object data)
    {
        // Any change of the league (teams reloaded after a sale, the cart) shows at once.
        if (adapter != null)
        {
            // Every row is rebound, so counts, credits and maximum offer are read again from
            // LeagueManager.
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
        com.beldarix.beldarix2015.service.Analytics.EventBuilder event = com.beldarix.beldarix2015.service.Analytics.ScreenBuilder.create(host);
        event.setName("s_svincolatiSquadreSummary");
        event.log();
    }

    private class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamViewHolder>
    {
        private final int layoutId;
        private ItemClickListener clickListener;

        public TeamAdapter(int layoutId, Context context)
        {
            this.layoutId = layoutId;
        }

        @Override
        public void onBindViewHolder(TeamViewHolder vh, int position)
        {
            League2 l = LeagueManager.getInstance().league;
            // position indexes LeagueManager.teams directly, so it has to stay in step with the
            // count getItemCount reads from that same list.
            Team t = LeagueManager.getInstance().teams.get(position);
            int maxP =  l.goalkeepers;
            int maxD =  l.defenders;
            int maxC = l.midfielders;
            int maxA = l.attackers;
            int countP = t.goalkeepers;
            int countD = t.defenders;
            int countC = t.midfielders;
            int countA = t.attackers;
            vh.teamNameView.setText(t.teamName);

            // With a league set, the row whose fantasy id equals the user's team gets my_squadra
            // and the others get squadra; otherwise each team's crest is loaded from crestUrl.
            if (userTeam.isLeagueSet())
            {
                if (t.getFantasyId() == userTeam.getFantasyId())
                {
                    vh.teamImageView.setImageResource(R.drawable.my_squadra);
                }
                else
                {
                    vh.teamImageView.setImageResource(R.drawable.squadra);
                }
            }
            else
            {
                if (t.crestUrl != null)
                {
                    // The crest is cropped to a 32 dp square, converted to pixels by
                    // AppUtils.dpToPx.
                    int iconSize = AppUtils.dpToPx(32);
                    RequestCreator requestCreator = Picasso.get().load(t.crestUrl);
                    requestCreator.resize(iconSize, iconSize);
                    requestCreator.centerCrop();
                    requestCreator.placeholder(R.drawable.my_squadra_server);
                    requestCreator.error(R.drawable.my_squadra_server);
                    // Rounds the corners by 3 dp with no margin.
                    requestCreator.transform(new RoundedCornersTransformation(AppUtils.dpToPx(3),0));
                    requestCreator.into(vh.teamImageView);
                }
                else
                {
                    vh.teamImageView.setImageResource(R.drawable.my_squadra_server);
                }
            }

            // Concatenating with "" turns each int count into text; passing an int to setText
            // would be read as a resource id.
            vh.pValueView.setText("" + countP);
            vh.dValueView.setText("" + countD);
            vh.cValueView.setText("" + countC);
            vh.aValueView.setText("" + countA);
            vh.rolesHeaderView.setText(R.string.acquistati);

            // Shows credits plus extraCredits, so 200 and 15 display as 215.
            vh.creditsView.setText("" + (t.credits + t.extraCredits));
            // computeBudget(0,0) is called up to twice. A positive budget such as 180 fills the
            // maxofferta_is format, while zero or less puts the warning string there instead, and
            // Html.fromHtml renders any markup in the format.
            vh.maxOfferView.setText(Html.fromHtml(getResources().getString(R.string.maxofferta_is, (t.computeBudget(0,0)>0) ? t.computeBudget(0,0) : getResources().getString(R.string.warning))));
        }

        @Override
        public TeamViewHolder onCreateViewHolder(ViewGroup container, int viewType)
        {
            View card = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
            return new TeamViewHolder(card);
        }

        @Override
        public int getItemCount()
        {
            // A null teams list counts as zero rows, so the list stays empty until LeagueManager
            // holds teams.
            return (LeagueManager.getInstance().teams == null) ? 0 : LeagueManager.getInstance().teams.size();
        }

        public void setClickListener(ItemClickListener itemClickListener)
        {
            this.clickListener = itemClickListener;
        }

        class TeamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            public TextView teamNameView;
            public ImageView teamImageView;
            public TextView pValueView;
            public TextView dValueView;
            public TextView cValueView;
            public TextView aValueView;
            public TextView maxOfferView;
            public TextView creditsView;
            public TextView rolesHeaderView;

            public TeamViewHolder(View itemView)
            {
                super(itemView);
                this.teamNameView = (TextView) itemView.findViewById(R.id.teamName);
                this.teamImageView = (ImageView) itemView.findViewById(R.id.teamImage);
                this.pValueView = (TextView) itemView.findViewById(R.id.fanta_team_P_value);
                this.dValueView = (TextView) itemView.findViewById(R.id.fanta_team_D_value);
                this.cValueView = (TextView) itemView.findViewById(R.id.fanta_team_C_value);
                this.aValueView = (TextView) itemView.findViewById(R.id.fanta_team_A_value);
                this.maxOfferView = (TextView) itemView.findViewById(R.id.fanta_team_maxofferta);
                this.creditsView = (TextView) itemView.findViewById(R.id.fanta_team_credits);
                this.rolesHeaderView = (TextView) itemView.findViewById(R.id.roles_header);

                // Each row sends its clicks to this holder, which forwards them to the adapter's
                // listener.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view)
            {
                // Without a listener, clicks are ignored; getAdapterPosition can return
                // NO_POSITION while a row is being removed.
                if (TeamAdapter.this.clickListener != null)
                    TeamAdapter.this.clickListener.onItemClick(view, getAdapterPosition());
            }

        }
    }
}
