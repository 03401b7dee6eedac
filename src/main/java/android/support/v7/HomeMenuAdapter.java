/*
 * Binds a list of HomeMenuItem entries to tiles or rows chosen by each item's style. It fills
 * icon, title and description from the item's LeagueNavigator.HomeItem and marks highlighted and
 * disabled items, while each holder sends taps to the single click listener.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.nations.R;

import java.util.ArrayList;

/**
 * The items of a dashboard menu: tiles (style 0: icon and title) or list rows (style 1: icon,
 * title and description). Items whose action is not allowed are drawn faded, but their taps still
 * reach the listener, which decides what to do.
 */
public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.MenuViewHolder> {

    private final Context context;
    private ArrayList<HomeMenuItem> items;
    private ItemClickListener clickListener;

    public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView title;
        public TextView description;

        public MenuViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.menu_item_icon);
            title = (TextView) v.findViewById(R.id.menu_item_title);
            description = (TextView) v.findViewById(R.id.menu_item_description);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while no listener is set; the position can be
            // RecyclerView.NO_POSITION (-1) if the item left the list before the tap is handled.
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public HomeMenuAdapter(Context context, ArrayList<HomeMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    public ArrayList<HomeMenuItem> getItems() {
        return items;
    }

    /**
     * Only swaps the list; the caller must notify the adapter for the change to show.
     */
    public void setItems(ArrayList<HomeMenuItem> items) {
        this.items = items;
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The style doubles as the view type, so holders are reused only between items of the same
        // style.
        return items.get(position).getStyle();
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                viewType == 1 ? R.layout.dashboard_menu_row : R.layout.dashboard_menu_item, parent, false);
        return new MenuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        HomeMenuItem entry = items.get(position);
        LeagueNavigator.HomeItem item = entry.getItem();

        holder.icon.setImageResource(item.iconResId);
        // A title id of 0 shows an empty title instead of looking up resource 0.
        holder.title.setText(item.titleResId != 0 ? context.getString(item.titleResId) : "");
        // Both the typeface and the icon background are set on every bind, so a reused holder
        // loses the previous item's highlight.
        holder.title.setTypeface(null, entry.isHighlighted() ? Typeface.BOLD : Typeface.NORMAL);
        holder.icon.setBackgroundResource(entry.isHighlighted() ? R.drawable.dashboard_menu_icon_highlight : R.drawable.dashboard_menu_icon_bg);
        // Only the row layout has a description view; in the tile layout it is null.
        if (holder.description != null) {
            // descriptionResId 0 means the item has no description.
            if (item.descriptionResId != 0) {
                holder.description.setText(item.descriptionResId);
                holder.description.setVisibility(View.VISIBLE);
            } else {
                holder.description.setVisibility(View.GONE);
            }
        }
        // Disabled items are drawn at 40% opacity but keep their click listener.
        holder.itemView.setAlpha(entry.isEnabled() ? 1f : 0.4f);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
