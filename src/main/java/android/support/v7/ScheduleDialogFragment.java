/*
 * Shows a full-screen dialog whose ViewPager2 holds one PlayerCardFragment per entry of
 * LeagueDataStore's selectedList. It opens on the page given by newInstance and passes the stored
 * type unchanged to every page. While attached it is an observer of gh.o(home), and it reloads the
 * pages when notified with 0. Changing page records the new position, asks the host to rebuild its
 * options menu and may show an ad. The previous and next menu actions step through the pages
 * within their bounds.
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
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AdManager;
import com.beldarix.beldarix2015.view.SplitToolbar;
import com.beldarix.nations.R;

import java.util.Observable;
import java.util.Observer;

public class ScheduleDialogFragment extends DialogFragment implements Observer {

    private ViewPager2 pager;
    private SchedePagerAdapter pageAdapter;

    private int position, type;

    private BeldaRixHome home;

    /**
     * The values go in the arguments bundle so they survive the fragment being recreated, which
     * constructor fields would not.
     */
    public static ScheduleDialogFragment newInstance(int teamPosition, int scheduleType) {
        ScheduleDialogFragment f = new ScheduleDialogFragment();

        Bundle args = new Bundle();
        args.putInt("position", teamPosition);
        args.putInt("type", scheduleType);
        f.setArguments(args);

        return f;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must be a BeldaRixHome; any other context gets a rethrown
            // ClassCastException.
            home = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onViewSelected");
        }

        gh.o(home).addObserver(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was made by newInstance, so creating
        // it directly fails here.
        position = getArguments().getInt("position");
        type = getArguments().getInt("type");
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager_schede, container, false);

        pager = (ViewPager2) view.findViewById(R.id.view_pager);
        pageAdapter = new SchedePagerAdapter(this);
        pager.setAdapter(pageAdapter);
        // An out-of-range position leaves the pager on page 0; false jumps there without
        // animation.
        if(position >= 0 && position < LeagueDataStore.getInstance().selectedList.size()) {
            pager.setCurrentItem(position, false);
        }

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int index) {
                position = index;
                if(home != null) {
                    home.supportInvalidateOptionsMenu();

                    // An ad is shown only when hasNoAds() and checkAccess(false) both return
                    // false.
                    if(!home.hasNoAds()) {
                        if(!home.checkAccess(false)) AdManager.showAds(home);
                    }
                }
            }
        });

        SplitToolbar bottomToolbar = (SplitToolbar) view.findViewById(R.id.bottom_toolbar);

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Runs before home is nulled, because the observer lookup needs the activity.
        gh.o(home).deleteObserver(this);
        home = null;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_previous:
                // Bounds checks make the actions no-ops at the ends: with 5 pages and page 4
                // current, next does nothing.
                if(pager.getCurrentItem() > 0) pager.setCurrentItem(pager.getCurrentItem() - 1);
                return true;
            case R.id.action_next:
                if(pager.getCurrentItem() < pageAdapter.getItemCount() - 1) pager.setCurrentItem(pager.getCurrentItem() + 1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        // Stretching both dimensions to MATCH_PARENT makes the dialog fill the screen; getDialog()
        // must be non-null, so the fragment has to be shown as a dialog.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getDialog().getWindow().setAttributes(params);

        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void update(Observable observable, Object data) {
        // Only a gh source with data 0 triggers a reload; the data is unboxed as an Integer.
        if(observable instanceof gh && (int) data == 0) {
            // notifyDataSetChanged makes the adapter read selectedList's size again and rebuild
            // its pages.
            if(pageAdapter != null) pageAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The page count is read live from the shared selectedList, so changes to that list need a
     * notify to appear.
     */
    private class SchedePagerAdapter extends FragmentStateAdapter {

        public SchedePagerAdapter(Fragment f) {
            super(f);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return PlayerCardFragment.newInstance(position, type);
        }

        @Override
        public int getItemCount() {
            return LeagueDataStore.getInstance().selectedList.size();
        }
    }
}
