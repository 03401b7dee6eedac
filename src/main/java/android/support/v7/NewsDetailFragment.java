/*
 * Each page looks up its article by position in NewsManager.articles instead of keeping the item,
 * so every bind reads the current list. onAttach registers with NewsManager, onCreate may start a
 * full-text fetch, and onCreateView caches the views and binds. Every NewsManager notification
 * rebinds. onDestroyView drops the views and onDetach unregisters, so a notification that arrives
 * while no view exists does nothing.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;
import com.squareup.picasso.Picasso;

import java.util.Observable;
import java.util.Observer;

/**
 * One page of the news reader: the article at "position" of NewsManager.articles. When the list
 * gave only the summary, the whole article is fetched and the page redrawn when it arrives.
 */
public class NewsDetailFragment extends Fragment implements Observer {

    /**
     * Cast from the context in onAttach, which fails in any other activity; loadArticle needs it.
     */
    private BeldaRixHome home;
    /**
     * Read from the arguments in onCreate, so it survives recreation of the fragment.
     */
    private int position;

    private ImageView image;
    private TextView site;
    private TextView date;
    private TextView title;
    private TextView text;

    public static NewsDetailFragment newInstance(int position) {
        NewsDetailFragment frag = new NewsDetailFragment();
        Bundle args = new Bundle();
        // Kept in the arguments Bundle because the platform restores arguments when it recreates a
        // fragment.
        args.putInt("position", position);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        home = (BeldaRixHome) context;
        // Removed again in onDetach, so updates can arrive before onCreateView and after
        // onDestroyView; bind returns early in both cases.
        NewsManager.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");

        RssItem item = getItem();
        // The fetch runs only when the list gave no content and the id is positive, e.g. id 0
        // never triggers one. Its reply reaches this page through update.
        if (item != null && item.content.length() == 0 && item.id > 0) {
            NewsManager.loadArticle(home, item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_detail, container, false);
        image = v.findViewById(R.id.news_detail_image);
        site = v.findViewById(R.id.news_detail_site);
        date = v.findViewById(R.id.news_detail_date);
        title = v.findViewById(R.id.news_detail_title);
        text = v.findViewById(R.id.news_detail_text);
        // Lets links in the HTML body respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        // Binds here as well, because notifications that came before the views existed were
        // ignored.
        bind();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these makes bind return early instead of writing into a view that is gone.
        image = null;
        site = null;
        date = null;
        title = null;
        text = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the singleton from holding and calling this fragment.
        NewsManager.getInstance().deleteObserver(this);
        home = null;
    }

    /** The article shown, or null when the list no longer has this position. */
    private RssItem getItem() {
        // The list can shrink after a category change or refresh, so the index is checked again on
        // every read.
        if (position < 0 || position >= NewsManager.getInstance().articles.size()) {
            return null;
        }
        return NewsManager.getInstance().articles.get(position);
    }

    private void bind() {
        RssItem item = getItem();
        // text stands in for all five views, which are always set and cleared together.
        if (text == null || item == null) {
            return;
        }
        title.setText(Html.fromHtml(item.title));
        site.setText(item.source.name);
        date.setText(item.pubDate > 0 ? DateUtils.getRelativeTimeSpanString(item.pubDate * 1000L) : "");
        text.setText(Html.fromHtml(item.getText()));
        Picasso.get().load(item.imageUrl).placeholder(R.drawable.no_photo).into(image);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Every NewsManager change rebinds, including a category switch that can put a different
        // article at this position.
        bind();
    }
}
