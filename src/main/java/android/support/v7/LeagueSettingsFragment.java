/*
 * Settings screen for one league, shown as two tabs: the league itself and its teams. onCreate
 * takes the league from the Team passed in the arguments and stores it in the shared DialogHelper
 * singleton. It then reloads that singleton's team list from the database. From attach to detach
 * the fragment observes DialogHelper, and each notification refreshes the pager so the teams tab
 * title shows the current count. The menu offers deletion behind a confirmation dialog, and on
 * success the screen closes through back navigation.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.util.AdManager;
import com.beldarix.nations.R;
import com.google.android.material.tabs.TabLayout;

import java.util.Observable;
import java.util.Observer;

public class LeagueSettingsFragment extends Fragment implements Observer {

    /**
     * Set in onAttach and cleared in onDetach, so it is only valid between the two.
     */
    private BeldaRixHome activity;

    private SettingsPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * onCreate reads the team back under the same "fsquadra" key, so both must match.
     */
    public static LeagueSettingsFragment newInstance(Team team) {
        LeagueSettingsFragment fragment = new LeagueSettingsFragment();
        Bundle args = new Bundle();
        args.putSerializable("fsquadra", team);
        fragment.setArguments(args);
        return fragment;
    }

    public LeagueSettingsFragment() {
    }

    private void updateTitle() {
        activity.setFragmentTitle(this, getString(R.string.setting_lega), "");
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            this.activity = (BeldaRixHome)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }

        // Paired with deleteObserver in onDetach; without that removal the singleton would keep
        // notifying this fragment after it is gone.
        DialogHelper.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Team team = (Team) getArguments().getSerializable("fsquadra");

        setHasOptionsMenu(true);
        setRetainInstance(false);

        // If the cast to League fails, the shared league and team list are left as they were. If
        // the database read fails, the list has already been cleared and stays empty. Either way a
        // toast reports a database error.
        try {
            DialogHelper.getInstance().league = (League) team.league;
            DialogHelper.getInstance().teams.clear();
            DialogHelper.getInstance().teams.addAll(FantaDbManager.getInstance(activity).getTeamsForLeague(DialogHelper.getInstance().league.getLeagueId()));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.errore_database, Toast.LENGTH_LONG).show();
        }

        if (!activity.hasNoAds()) {
            AdManager.showAds(activity);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items added by the host or by earlier screens, so only this
        // screen's menu remains.
        menu.clear();

        inflater.inflate(R.menu.league_settings_ab_menu, menu);

        updateTitle();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the delete item is handled here; every item, delete included, still returns the
        // superclass result.
        if (id == R.id.delete_lega){
            com.fp.materialdialog.c.a builder = new com.fp.materialdialog.c.a(activity);
            builder.l(R.string.remove);
            builder.d(R.string.league_remove_confirm);
            builder.k(android.R.string.ok, new com.fp.materialdialog.a.g() {
                @Override
                public void a(vy result, int dialogAction) {
                    // The analytics event and back navigation happen only when deleteLeague
                    // returns true; otherwise the screen stays open.
                    if (DialogHelper.deleteLeague(activity, DialogHelper.getInstance().league)) {
                        Analytics.EventBuilder builder = Analytics.EventBuilder.create(activity);
                        builder.setName("e_legaLocaleDeleted");
                        builder.log();

                        activity.onBackPressed();
                    }
                    result.dismiss();
                }
            });
            builder.g(android.R.string.no, new com.fp.materialdialog.a.g() {
                @Override
                public void a(vy result, int dialogAction) {
                    result.dismiss();
                }
            });
            builder.a().o();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_settings_main, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // Give the TabLayout the ViewPager
        pagerAdapter = new SettingsPagerAdapter(getChildFragmentManager(), activity);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
        DialogHelper.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.EventBuilder builder = Analytics.ScreenBuilder.create(activity);
        builder.setName("s_legaLocaleSettings");
        builder.log();
    }

    /**
     * Two fixed pages: 0 is the league tab and 1 the teams tab; titles holds their string ids in
     * that order.
     */
    class SettingsPagerAdapter extends FragmentStatePagerAdapter {
        private int[] titles = new int[] { R.string.lega, R.string.squadre };

        public SettingsPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;

            switch (position) {
                case 0:
                    f = LeagueTabFragment.newInstance();
                    break;
                case 1:
                    f = TeamSettingsFragment.newInstance();
                    break;
            }

            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Example: with 4 teams in DialogHelper, page 1 shows its label followed by " (4)";
            // page 0 gets no suffix.
            return getString(titles[position]) + ((position == 1) ? " (" + DialogHelper.getInstance().teams.size() + ")" : "");
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // The adapter is null until onCreateView runs, so notifications that arrive earlier are
        // ignored.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
