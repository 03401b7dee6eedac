/*
 * Holds the current category and one shared articles list, runs the network loads that change
 * them, and notifies observers after each change. selectCategory switches the category and may
 * open the article list. loadNews runs at most one list fetch, and its onPostExecute replaces or
 * extends articles. loadArticle fills in one item's full text. Results are applied in
 * onPostExecute on the main thread, so observers can touch views directly.
 */
package android.support.v7;

import android.os.AsyncTask;
import android.widget.Toast;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

import java.util.ArrayList;
import java.util.Observable;

/**
 * Process-wide singleton holding the selected news category and its loaded articles; observers
 * (dashboard carousel, category list, article list and reader) are notified on every change.
 */
public class NewsManager extends Observable {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static NewsManager instance;
    /**
     * Only one list load runs at a time: a forced load cancels the running one, any other load
     * is dropped while one runs.
     */
    private LoadNewsTask loadTask;

    public ArticleCategory category = ArticleCategory.defaultCategory();
    /**
     * Kept by reference by the adapters, so it is only ever cleared and refilled, never replaced.
     */
    public final ArrayList<RssItem> articles = new ArrayList<>();

    public static NewsManager getInstance() {
        if (instance == null) {
            instance = new NewsManager();
        }
        return instance;
    }

    /**
     * Makes the category current. When it differs from the current one the old articles are
     * dropped at once, so no screen keeps showing another category's news while it loads. Picked
     * in the News tab's category list, the category's article list opens.
     */
    public static void selectCategory(BeldaRixHome home, ArticleCategory category) {
        NewsManager manager = getInstance();
        // Equality decides whether to clear, so choosing the current category again keeps its
        // articles.
        if (!category.equals(manager.category)) {
            manager.articles.clear();
        }
        manager.category = category;
        // Observers are notified even when the category did not change.
        manager.notifyObservers();
        // Navigation happens only while ClubListFragment fills fragment_container; from any other
        // screen selection changes state only.
        if (home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ClubListFragment) {
            home.openFragmentForTab(NewsListFragment.newInstance(), "news");
            // shown before the load starts, so its first layout precedes the articles
            home.getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Loads the articles of the category starting at offset (the number of articles already
     * loaded): 0 replaces the list, a larger offset appends to it. A forced load cancels one
     * already running; otherwise the call is ignored while a load runs.
     */
    public static void loadNews(BeldaRixHome home, ArticleCategory category, int offset, boolean force) {
        NewsManager manager = getInstance();
        // A pending or running task counts as busy; only a FINISHED one lets a new load start
        // without force.
        if (manager.loadTask != null && manager.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            if (!force) {
                return;
            }
            // cancel(true) may interrupt the fetch; the cancelled task gets onCancelled, which
            // only hides progress, so its reply is never applied.
            manager.loadTask.cancel(true);
        }
        // force is passed on so that only forced loads report a failed connection.
        manager.loadTask = new LoadNewsTask(home, category, offset, force);
        manager.loadTask.execute();
    }

    /**
     * Fetches the whole article (get_rssItem) and copies its text into the loaded item.
     */
    public static void loadArticle(BeldaRixHome home, RssItem item) {
        // Several of these can run at once; each writes only into its own item.
        new LoadArticleTask(home, item).execute();
    }

    /**
     * Marks the state changed first, since Observable otherwise notifies nobody.
     */
    @Override
    public void notifyObservers() {
        // setChanged is needed because Observable.notifyObservers does nothing without it and
        // clears the flag after each call; observers run synchronously on the calling thread.
        setChanged();
        super.notifyObservers();
    }

    private static class LoadNewsTask extends AsyncTask<Void, Void, ApiResponse> {

        private final BeldaRixHome activity;
        private final ArticleCategory category;
        private final int offset;
        private final boolean force;

        LoadNewsTask(BeldaRixHome home, ArticleCategory category, int offset, boolean force) {
            this.activity = home;
            this.category = category;
            this.offset = offset;
            this.force = force;
        }

        @Override
        protected void onPreExecute() {
            // Both onCancelled and onPostExecute turn progress off again, so the indicator always
            // ends.
            activity.showProgress(true);
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            try {
                return ApiRequests.fetchRssItems(category.key, offset);
            } catch (Exception e) {
                // Any failure, including an interrupt from cancel, ends as a null response.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled(ApiResponse response) {
            activity.showProgress(false);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            activity.showProgress(false);
            // A cancelled task's reply is never applied to the list.
            if (isCancelled()) {
                return;
            }
            if (response == null) {
                // Unforced loads fail silently; only a forced load tells the user.
                if (force) {
                    Toast.makeText(activity, R.string.errore_connessione, Toast.LENGTH_LONG).show();
                }
                return;
            }
            // The server's message is shown whatever the status is.
            if (response.message.length() > 0) {
                Toast.makeText(activity, response.message, Toast.LENGTH_LONG).show();
            }
            NewsManager manager = getInstance();
            // A reply for a category that is no longer selected is dropped.
            if (response.status == 1 && response.data != null && category.equals(manager.category)) {
                // Page example: with 20 articles loaded, offset 20 appends the next page, while
                // offset 0 replaces the list.
                ArrayList<RssItem> items = RssItem.listFromJson(response.data.v("rssItems"));
                if (offset == 0) {
                    // The list is cleared only now, so the old articles stay visible until the new
                    // ones arrive.
                    manager.articles.clear();
                }
                manager.articles.addAll(items);
                manager.notifyObservers();
            }
        }
    }

    private static class LoadArticleTask extends AsyncTask<Void, Void, ApiResponse> {

        private final BeldaRixHome activity;
        private final RssItem item;

        LoadArticleTask(BeldaRixHome home, RssItem item) {
            this.activity = home;
            this.item = item;
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            try {
                return ApiRequests.fetchRssItem(item.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            // Any failure leaves the item unchanged and notifies nobody.
            if (response == null || response.status != 1 || response.data == null) {
                return;
            }
            org.json.b json = response.data.w("rssItem");
            if (json != null) {
                RssItem full = RssItem.fromJson(json);
                // Only non-empty texts overwrite, so a reply missing one keeps what the list gave.
                if (full.content.length() > 0) {
                    item.content = full.content;
                }
                if (full.description.length() > 0) {
                    item.description = full.description;
                }
                // Notifies every NewsManager observer, so all open reader pages rebind, not only
                // the one that asked.
                getInstance().notifyObservers();
            }
        }
    }
}
