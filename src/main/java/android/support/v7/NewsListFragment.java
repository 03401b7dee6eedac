/*
 * Shows NewsManager's article list in a recycler view and pages in more articles as the user
 * scrolls. The fragment observes NewsManager from attach to detach. loadNews calls made by
 * scrolling, refresh or the filter action fill the shared articles list. update then either
 * inserts the new tail into the adapter or redraws everything, using previousCount to remember how
 * many articles were already shown.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.view.EmptyRecyclerView;
import com.beldarix.beldarix2015.view.EndlessScrollListener;
import com.beldarix.nations.R;

import java.util.Observable;
import java.util.Observer;

public class NewsListFragment extends Fragment implements Observer {
    private BeldaRixHome activity;
    private EmptyRecyclerView recyclerView;
    private final Handler handler = new Handler();
    private NewsAdapter adapter;
    /**
     * Item count the adapter last reported; update compares it with the list size to tell an
     * appended page from a replaced list.
     */
    private int previousCount;
    private EndlessScrollListener scrollListener;

    public static NewsListFragment newInstance() {
        return new NewsListFragment();
    }

    /**
     * offset is the number of articles already loaded, so the next page starts after them, always
     * in the manager's current category.
     */
    private void loadArticles(int offset) {
        NewsManager.loadNews(activity, NewsManager.getInstance().category, offset, false);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            this.activity = (BeldaRixHome) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onViewSelected");
        }
        NewsManager.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The retained fields survive configuration changes, while the views are rebuilt in
        // onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.news_ab_menu, menu);
        activity.setFragmentTitle(this, NewsManager.getInstance().category.name, "");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
        recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.rss_list);
        recyclerView.setHasFixedSize(true);

        // The adapter is given NewsManager's articles list, and previousCount starts at its
        // current size, so the first update inserts only articles added after this point.
        adapter = new NewsAdapter(activity, NewsManager.getInstance().articles);
        previousCount = NewsManager.getInstance().articles.size();
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                activity.openFragmentForTab(NewsPagerFragment.newInstance(position), "leghe");
            }
        });

        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setEmptyView(rootView.findViewById(R.id.emptyview), R.string.no_rss_found);
        // The total item count doubles as the load offset; for example, with 20 articles shown,
        // the next request starts at offset 20.
        scrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int totalItemsCount, int pageLoaded, RecyclerView view) {
                loadArticles(totalItemsCount);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        NewsManager.getInstance().deleteObserver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                getActivity().finish();
                return true;
            case R.id.action_refresh:
                // Refresh reloads from offset 0, which update then treats as a replaced list.
                NewsManager.loadNews(activity, NewsManager.getInstance().category, 0, false);
                return true;
            case R.id.action_filter:
                hh.i(activity);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.EventBuilder builder = Analytics.ScreenBuilder.create(activity);
        builder.setName("s_listaArticoli");
        builder.putString("categoria", NewsManager.getInstance().category.name);
        builder.log();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Adapter changes are posted through the handler, so they run on the looper of the thread
        // that created the fragment.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A list that did not grow was replaced, so everything is redrawn and the scroll
                // listener is reset to start paging over. Otherwise only the new range is
                // inserted; for example, a previousCount of 20 and a size of 30 insert 10 items at
                // position 20.
                if (previousCount >= NewsManager.getInstance().articles.size()) {
                    adapter.notifyDataSetChanged();
                    scrollListener.resetState();
                } else {
                    adapter.notifyItemRangeInserted(previousCount, NewsManager.getInstance().articles.size() - previousCount);
                }
                // Records the adapter's count after either branch, ready for the next comparison.
                previousCount = adapter.getItemCount();
            }
        });
        // The title is refreshed because a reload may have switched the category.
        activity.setFragmentTitle(this, NewsManager.getInstance().category.name, "");
    }
}
