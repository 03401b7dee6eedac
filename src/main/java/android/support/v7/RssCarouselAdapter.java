/*
 * Binds RSS items to carousel cards. Each card shows the HTML-rendered title, the source name on a
 * badge tinted with the source color, and an image loaded by Picasso with a placeholder. Taps on a
 * card go to the optional listener with the card's adapter position, and only the first ten items
 * are ever shown.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.view.CropTopImageView;
import com.beldarix.nations.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class RssCarouselAdapter extends RecyclerView.Adapter<RssCarouselAdapter.RssCarouselViewHolder> {

    /**
     * Held by reference, so the caller's later changes show up only after it notifies the adapter.
     */
    private final ArrayList<RssItem> items;
    ItemClickListener clickListener;


    public class RssCarouselViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CropTopImageView image;
        public TextView title;
        public TextView site;
        
        
        public RssCarouselViewHolder(View v) {
            super(v);

            image = (CropTopImageView) v.findViewById(R.id.rss_carousel_image);
            title = (TextView) v.findViewById(R.id.rss_carousel_title);
            site = (TextView) v.findViewById(R.id.rss_carousel_site);
            
            v.setOnClickListener(this);
        }

        
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a removal is
                // pending, so the listener may get -1.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }


    public RssCarouselAdapter(Context context, ArrayList<RssItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RssCarouselViewHolder viewHolder, int position) {

        RssItem item = items.get(position);

        viewHolder.title.setText(Html.fromHtml(item.title));
        // The badge background must be a GradientDrawable; color is stored without '#', so
        // "1E90FF" becomes "#1E90FF", and an invalid value makes parseColor throw
        // IllegalArgumentException.
        viewHolder.site.setText(item.source.name);
        ((GradientDrawable) viewHolder.site.getBackground()).setColor(Color.parseColor("#" + item.source.color));

        RequestCreator i = Picasso.get().load(item.imageUrl);
        // The placeholder shows while the image loads and replaces any image left from a recycled
        // card.
        i.placeholder(R.drawable.no_photo);
        i.into(viewHolder.image);
    }

    @Override
    public RssCarouselViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.rss_carousel_item, viewGroup, false);
        
        return new RssCarouselViewHolder(v);
    }


    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }


    @Override
    public int getItemCount() {
        // Caps the carousel at ten: with 25 items it shows 10, and with 4 items it shows 4.
        return Math.min(items.size(), 10);
    }
}
