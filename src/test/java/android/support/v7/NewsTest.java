/*
 * Drives the home activity's news screens under Robolectric: the dashboard's category filter and
 * carousel, the article list fragment, the news tab's category list and the swipe reader. Every
 * test starts from a fresh app whose dashboard has loaded ten articles. NewsManager's singleton
 * holds the one article list that all these screens read, so picking a category replaces it, and
 * reaching the end of the list or the reader appends the next page. The helpers scroll before
 * looking up a view holder and idle the main looper after each action, because a RecyclerView
 * binds only the rows laid out, and clicks and fragment changes run as posted work.
 */
package android.support.v7;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news from the home: the dashboard's carousel, the categories, the article list and the reader. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private BeldaRixHome home;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
        // setup() takes the activity through create, start and resume, so the dashboard begins
        // loading here.
        home = Robolectric.buildActivity(BeldaRixHome.class).setup().get();
        // The dashboard loads the news of the current category (all) when it starts.
        StandIn.until(() -> articles() == 10);
    }

    @After
    public void tearDown() {
        StandIn.settle();
    }

    private static int articles() {
        // This list is shared by the dashboard, the list screen and the reader, so counting it
        // here tracks loads started from any of them.
        return NewsManager.getInstance().articles.size();
    }

    private Fragment top() {
        // Returns whichever fragment now fills the container, or null if there is none.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the row at position, scrolling the list to it first. */
    private static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, hence the
        // scroll and the idle before it.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idles again so that the fragment change or dialog dismissal caused by the click has
        // happened before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /** Picks a category in the category popup (hh.i) just opened. */
    private static void pickCategory(String name) {
        Dialog popup = ShadowDialog.getLatestDialog();
        int position = 0;
        // Assumes the popup lists its rows in the order getClubs returns them; a name that is not
        // there runs past the end and throws IndexOutOfBoundsException.
        while (!ClubListFragment.getClubs().get(position).name.equals(name)) {
            position++;
        }
        tap(popup.findViewById(R.id.recyclerview_list), position);
        // Picking a row must also close the popup.
        assertFalse(popup.isShowing());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The title the list shows at position. */
    private static String titleAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.rss_item_title);
    }

    /** The page the reader shows now. */
    private static View page(NewsPagerFragment reader) {
        ViewPager2 pager = reader.getView().findViewById(R.id.view_pager);
        // Relies on FragmentStateAdapter tagging each page "f" plus its item id, which equals the
        // position unless the adapter overrides getItemId.
        return reader.getChildFragmentManager().findFragmentByTag("f" + pager.getCurrentItem()).getView();
    }

    /** Swipes the reader one page on, as a finger does. */
    private static void swipe(NewsPagerFragment reader) {
        ViewPager2 pager = reader.getView().findViewById(R.id.view_pager);
        pager.beginFakeDrag();
        // A negative drag of 60% of the width moves past the halfway point, so the pager settles
        // on the next page when the drag ends.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void pickedCategoryListsItsArticlesScrollingLoadsMore() {
        home.findViewById(R.id.rss_filter).performClick();
        pickCategory("Juventus");
        StandIn.until(() -> articles() == 3);
        // The dashboard label takes the name of the picked category.
        assertEquals(home.getString(R.string.rss) + " Juventus", text(home.getWindow().getDecorView(), R.id.rss_all));

        home.findViewById(R.id.rss_all).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(top() instanceof NewsListFragment);
        // The list screen's title follows the category the dashboard picked.
        assertEquals("Juventus", home.getSupportActionBar().getTitle());
        RecyclerView list = home.findViewById(R.id.rss_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Juventus, recupera il portiere", titleAt(list, 0));

        // The list's filter: back to all the articles, a page of 10; the end of the list asks for the next.
        shadowOf(home).clickMenuItem(R.id.action_filter);
        pickCategory("Tutti gli articoli");
        StandIn.until(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("Tutti gli articoli", home.getSupportActionBar().getTitle());
        list.scrollToPosition(9);
        // Scrolling to the last row, 9, makes the list ask for the next page, which brings the 10
        // articles up to 13.
        StandIn.until(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Juventus, presentato il nuovo acquisto", titleAt(list, 12));
    }

    @Test
    public void categoryPickedInTheNewsTabShowsItsArticles() {
        ((BottomNavigationView) home.findViewById(R.id.home_tabs)).setSelectedItemId(R.id.tab_news);
        shadowOf(getMainLooper()).idle();
        RecyclerView categories = home.findViewById(R.id.recyclerview_list);
        // indexOf compares with equals, so this finds the row only if ArticleCategory's equals
        // matches a new instance built with these values.
        tap(categories, ClubListFragment.getClubs().indexOf(new ArticleCategory("Juventus", "juventus", 0)));
        StandIn.until(() -> articles() == 3);

        assertTrue(top() instanceof NewsListFragment);
        assertEquals("Juventus, recupera il portiere", titleAt(home.findViewById(R.id.rss_list), 0));
    }

    @Test
    public void openedArticleShowsItsTextAndSwipesToTheNext() {
        home.findViewById(R.id.rss_all).performClick();
        shadowOf(getMainLooper()).idle();
        // Opens the second article, at position 1, in the reader.
        tap(home.findViewById(R.id.rss_list), 1);

        NewsPagerFragment reader = (NewsPagerFragment) top();
        // The reader hides the action bar, and going back shows it again, as checked at the end of
        // the test.
        assertFalse(home.getSupportActionBar().isShowing());
        View page = page(reader);
        assertEquals("Roma, la probabile formazione", text(page, R.id.news_detail_title));
        assertEquals("Giallorosso", text(page, R.id.news_detail_site));
        // The list gives the summary; the page fetches the whole text.
        StandIn.until(() -> text(page, R.id.news_detail_text).startsWith("Due dubbi in attacco per la sfida"));

        swipe(reader);
        assertEquals("Calciomercato, le trattative del giorno", text(page(reader), R.id.news_detail_title));

        // Back pops the reader and returns to the list that opened it.
        home.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(top() instanceof NewsListFragment);
        assertTrue(home.getSupportActionBar().isShowing());
    }

    @Test
    public void carouselOpensTheReaderAtTheTappedArticle() {
        RecyclerView carousel = home.findViewById(R.id.rss_carousel_view);
        assertEquals("Mercato, il Milan chiude per il difensore",
                text(carousel.findViewHolderForAdapterPosition(0).itemView, R.id.rss_carousel_title));
        // Carousel position 2 is the article the earlier swipe reached from position 1, so the
        // reader opens at the tapped index.
        tap(carousel, 2);

        NewsPagerFragment reader = (NewsPagerFragment) top();
        assertEquals("Calciomercato, le trattative del giorno", text(page(reader), R.id.news_detail_title));
    }

    @Test
    public void readerNearTheEndLoadsTheNextPage() {
        RecyclerView carousel = home.findViewById(R.id.rss_carousel_view);
        // Opens the reader at position 7. One swipe reaches 8, near the end of the 10, and starts
        // the next page; two more swipes reach position 10, the first of the new page.
        tap(carousel, 7);
        NewsPagerFragment reader = (NewsPagerFragment) top();

        swipe(reader);
        StandIn.until(() -> articles() == 13);
        swipe(reader);
        swipe(reader);
        assertEquals("Inter, tornano i nazionali", text(page(reader), R.id.news_detail_title));
    }

    @Test
    public void failedCategoryLoadIsReported() {
        // Saved so that the finally block restores it, whatever the wait does.
        String server = System.getProperty(ApiRequest.SERVER_PROPERTY);
        // Requests made from here cannot connect, so the category load fails, as the toast shows.
        System.setProperty(ApiRequest.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            home.findViewById(R.id.rss_filter).performClick();
            pickCategory("Milan");
            StandIn.until(() -> ShadowToast.getLatestToast() != null);
        } finally {
            System.setProperty(ApiRequest.SERVER_PROPERTY, server);
        }
        assertEquals(home.getString(R.string.errore_connessione), ShadowToast.getTextOfLatestToast());
        // The other category's articles are gone; the carousel shows none.
        assertEquals(0, articles());
        assertEquals(home.getString(R.string.rss) + " Milan", text(home.getWindow().getDecorView(), R.id.rss_all));
    }
}
