package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;
import com.google.android.material.button.MaterialButton;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GiornateFragment extends Fragment implements Observer {
	class GiornateAdapter extends ArrayAdapter<ListEntry> {
        private final Context context;
        private final List<ListEntry> items;

        public GiornateAdapter(Context context, List<ListEntry> items) {
            super(context, R.layout.league_fgiornate_list_item, items);
            this.context = context;
            this.items = items;
        }

        /**
         * How many items are in the data set represented by this Adapter.
         *
         * @return Count of items.
         */
        @Override
        public int getCount() {
            return items.size();
        }


        /**
         * Get a View that displays the data at the specified position in the data set. You can either
         * create a View manually or inflate it from an XML layout file. When the View is inflated, the
         * parent View (GridView, ListView...) will apply layout params defined in the XML file.
         *
         * @param position    The position of the item within the adapter's data set of the item whose view
         *                    we want.
         * @param convertView The old view to reuse, if possible. Note: You should check that this view
         *                    is non-null and of an appropriate type before using. If it is not possible to convert
         *                    this view to display the correct data, this method can create a new view.
         * @param parent      The parent that this view will eventually be attached to
         * @return A View corresponding to the data at the specified position.
         */
        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // convertView is never reused; each row is inflated anew, since the three entry types
            // each use a different layout.
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ListEntry entry = items.get(position);

            // group header, this is showed at first on the group list
            if(entry.getType() == 1) {
                convertView = inflater.inflate(R.layout.league_fgiornate_list_header, parent,false);
                final RoundHeader header = (RoundHeader)entry.getItem();

                TextView text = (TextView) convertView.findViewById(R.id.league_fgiornate_header_title);
                text.setText(header.dayNumber + "\u00b0 giornata");

                text = (TextView) convertView.findViewById(R.id.league_fgiornate_header_date);
                text.setText(AppUtils.DateUtils.formatTimestamp(header.timestamp, "dd MMM yyyy"));
            }

            // page item, this is expected to be visible on the list
            if(entry.getType() == 0) {
                convertView = inflater.inflate(R.layout.league_fgiornate_list_item, parent, false);
                CompetitionItem item = (CompetitionItem)entry.getItem();

                TextView title = (TextView) convertView.findViewById(R.id.league_fgiornate_item_title);
                title.setText("" + Html.fromHtml(item.title));

                // Uses the fragment's home activity, which is null after onDetach.
                title.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawableByName(home, "drawable/competizione_" + item.id), null, null, null);

                ImageView icon = (ImageView) convertView.findViewById(R.id.league_fgiornate_item_icon);
                icon.setVisibility(item.showIcon ? View.VISIBLE : View.GONE);
            }

            if(entry.getType() == 2) {
                convertView = inflater.inflate(R.layout.league_fgiornate_list_extra, parent, false);
                final RoundHeader header = (RoundHeader)entry.getItem();

                Button button = (MaterialButton)convertView.findViewById(R.id.league_fgiornate_classifica);

                // hide the ranking button until the round has started
                button.setVisibility((header.timestamp * 1000L >= System.currentTimeMillis() + header.anteTime * 1000L) ?
                        View.GONE : View.VISIBLE);


                // when clicking on the button, we go to the league ranking page
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LeagueNavigator.showLeagueRanking(home, squad, header);
                    }
                });
            }

            return convertView;
        }
    }    
	
	private ListView listView;
    private GiornateAdapter adapter;
	private Team squad;
    private BeldaRixHome home;

    public static GiornateFragment newInstance(Team squad) {
        GiornateFragment fragment = new GiornateFragment();
        Bundle args = new Bundle();
        args.putSerializable("fsquadra", squad);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Change the fragment title and subtitle
     */
    private void updateTitle() {
    	home.setFragmentTitle(this, getString(R.string.giornate), null);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            // The host has to be a BeldaRixHome; any other host ends with a ClassCastException.
            home = (BeldaRixHome)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BeldaRixLeagues");
        }

        // Registered here and removed in onDetach, so the adapter is refreshed only while the
        // fragment is attached.
        CacheHelper.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // the squad show in this fragment
        squad = (Team)getArguments().getSerializable("fsquadra");

        // create adapter
        adapter = new GiornateAdapter(home, CacheHelper.getInstance().items);

        // this fragment has its own options menu
        setHasOptionsMenu(true);

        // avoid reloading the data
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();

        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.leagues_ab_menu, menu);
        updateTitle();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_league_fgiornate, container, false);

        listView = (ListView) rootView.findViewById(R.id.fgiornate_list);
        adapter = new GiornateAdapter(home, CacheHelper.getInstance().items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // clicked on a competition item, load page of the chosen competition
                ListEntry entry = CacheHelper.getInstance().items.get(i);

                if(entry.getType() == 0) {
                    CompetitionItem item = (CompetitionItem)entry.getItem();
                    LeagueNavigator.showLeagueSquad(home, squad, item);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        home = null;
        CacheHelper.getInstance().deleteObserver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // selected the option to edit the competition list, return back at the list
        if (id == R.id.action_edit) {
            // go back to the competition selection
            home.handleMenuAction(LeagueNavigator.HomeItem.GIORNATE_COMPETIZIONI);
            return true;
        }

        if(id == R.id.action_refresh) {
            // true means, force refresh
            CacheHelper.loadGiornata(home, (LeagueRef2)squad.league, true);

            Analytics.EventBuilder eb = Analytics.EventBuilder.create(home);
            eb.setName("e_fGiornateRefresh");
            eb.log();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.EventBuilder eb = Analytics.ScreenBuilder.create(home);
        eb.setName("s_fGiornate");
        eb.log();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        CacheHelper.loadGiornata(home, (LeagueRef2)squad.league, false);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void update(Observable observable, Object data) {
        if(observable instanceof CacheHelper) {
            // Only update type 0 refreshes the list and moves it to the cache's selected index;
            // data has to be an Integer.
            int type = (Integer)data;

            if(type == 0) {
                adapter.notifyDataSetChanged();
                listView.setSelection(CacheHelper.getInstance().giornataIndex);
            }
        }
    }
}
