/*
 * Shows the articles held by the NewsManager singleton in a ViewPager2, with one
 * NewsDetailFragment per article, starting at the page passed to newInstance. The fragment
 * observes NewsManager from attach to detach, and each notification refreshes the adapter, whose
 * item count is read live from the article list. Selecting a page near the end asks NewsManager to
 * load more articles from the current count. While attached, it hides the host's action bar and
 * shows ads unless the host reports none are wanted.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AdManager;
import com.beldarix.nations.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Pages through NewsManager items and refreshes whenever that store notifies.
 */
public class NewsPagerFragment extends Fragment implements Observer {

    public BeldaRixHome home;

    private ViewPager2 viewPager;

    private NewsPagerAdapter adapter;

    private int currentPage;

    /**
     * Stores the starting page in the arguments, which onCreate requires.
     */
    public static NewsPagerFragment newInstance(int position) {
        NewsPagerFragment frag = new NewsPagerFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Fragment callbacks
     */


    @Override
    public void onAttach(Context context) {
        // The host must be a BeldaRixHome, and the cast failure is rethrown with a message naming
        // the context.
        super.onAttach(context);

        try {
            home = (BeldaRixHome) context;
            if (home.getSupportActionBar() != null) {
                home.getSupportActionBar().hide();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onViewSelected");
        }


        // Registering here, before onCreateView, means update can run before the adapter exists.
        // That is why update checks for null.
        NewsManager.getInstance().addObserver(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Expects the arguments set by newInstance. A fragment built any other way has no
        // arguments bundle here.
        currentPage = args.getInt("position");

        // The retained instance keeps currentPage across configuration changes, so the pager
        // reopens on the last viewed page.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (!home.hasNoAds()) {
            AdManager.showAds(home);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_pager, container, false);

        viewPager = v.findViewById(R.id.view_pager);

        this.adapter = new NewsPagerAdapter(this);
        viewPager.setAdapter(this.adapter);
        // Jumps to the saved page without a scroll animation.
        viewPager.setCurrentItem(currentPage, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;

                // remains counts the pages from the selected one to the end. For example, with 20
                // articles and position 18, remains is 2, so loadNews is asked for the current
                // category starting at offset 20. Each selection inside the last three pages makes
                // this request again.
                int count = adapter.getItemCount();
                int remains = count - position;
                // loads more news when near the end of the list
                if (remains < 3) {
                    NewsManager.loadNews(home, NewsManager.getInstance().category, count, false);
                }

                if (!home.hasNoAds()) {
                    AdManager.showAds(home);
                }

            }
        });

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Restores the action bar hidden in onAttach before dropping the host reference.
        if (home.getSupportActionBar() != null) {
            home.getSupportActionBar().show();
        }
        home = null;


        // Unregisters so NewsManager stops calling update on a detached fragment.
        NewsManager.getInstance().deleteObserver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                home.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void update(Observable o, Object arg) {
        // The adapter is null until onCreateView runs, and notifications may arrive earlier
        // because observation starts in onAttach.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class NewsPagerAdapter extends FragmentStateAdapter {

        public NewsPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return NewsDetailFragment.newInstance(position);
        }

        @Override
        public int getItemCount() {
            // Read on every call, so notifyDataSetChanged picks up articles added by loadNews.
            return NewsManager.getInstance().articles.size();
        }
    }

}
