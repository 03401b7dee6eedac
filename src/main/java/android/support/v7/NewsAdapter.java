/*
 * Binds the shared article list to RecyclerView rows. onCreateViewHolder inflates rss_list_item,
 * NewsViewHolder caches its four views and forwards row clicks, and onBindViewHolder fills them
 * from the RssItem at that position. The adapter holds the caller's list rather than a copy, so
 * each bind shows whatever the list holds at that moment, and getItemCount reads its size live.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.nations.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The article list: image, HTML title, source badge in the source's colour and the publication
 * time. The list is kept by reference (NewsManager.articles), so it must be notified after every
 * change; clicks go to the optional listener with the adapter position.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    /**
     * The caller's list itself, which NewsManager clears and refills in place.
     */
    private final ArrayList<RssItem> items;
    /**
     * Null until setOnItemClickListener is called, and row clicks are ignored while it is null.
     */
    private ItemClickListener clickListener;

    public NewsAdapter(Context context, ArrayList<RssItem> items) {
        this.items = items;
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView image;
        public TextView title;
        public TextView site;
        public TextView date;

        public NewsViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.rss_item_image);
            title = (TextView) v.findViewById(R.id.rss_item_title);
            site = (TextView) v.findViewById(R.id.rss_item_site);
            date = (TextView) v.findViewById(R.id.rss_item_date);
            // The whole row takes the click, not one of its child views.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position is read at click time and can be RecyclerView.NO_POSITION (-1)
                // while a layout is pending, so listeners must allow for it.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rss_list_item, viewGroup, false);
        return new NewsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder viewHolder, int position) {
        RssItem item = items.get(position);

        viewHolder.title.setText(Html.fromHtml(item.title));
        viewHolder.site.setText(item.source.name);
        ((GradientDrawable) viewHolder.site.getBackground().mutate()).setColor(parseColor(item.source.color));
        // pubDate is in seconds and the platform wants milliseconds, e.g. 1,000,000 s becomes
        // 1,000,000,000 ms, shown as a relative span; 0 or less shows no date.
        viewHolder.date.setText(item.pubDate > 0
                ? DateUtils.getRelativeTimeSpanString(item.pubDate * 1000L) : "");

        // A reused row's earlier image request is replaced when into targets the same view, so a
        // slow load cannot land on the wrong article.
        Picasso.get().load(item.imageUrl).placeholder(R.drawable.no_photo).into(viewHolder.image);
    }

    /** The source colour, grey when it is not a valid hex colour. */
    private static int parseColor(String hex) {
        try {
            // The colour is stored without '#', e.g. "ff0000" becomes "#ff0000", which is red;
            // eight digits are read with alpha first.
            return Color.parseColor("#" + hex);
        } catch (IllegalArgumentException e) {
            // A null hex becomes "#null", which also fails to parse and falls back to grey.
            return Color.GRAY;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
}
