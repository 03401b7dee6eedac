/*
 * Binds the categories to recycled rows and marks the selected one. The selection is read from
 * NewsManager in the constructor and again only in refresh, so a change made elsewhere shows only
 * after refresh and notifyDataSetChanged. Each view holder listens to its own row and forwards
 * clicks to whatever listener is set at click time.
 */
package android.support.v7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.nations.R;

import java.util.ArrayList;

/**
 * The news categories, one row each (crest and name); the row of the category NewsManager has
 * selected is shown activated. Clicks go to the optional listener with the adapter position.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private final ArrayList<ArticleCategory> categories;
    private ArticleCategory selected;
    private ItemClickListener clickListener;

    /**
     * The context is unused; the list is kept rather than copied, so changes to it must be
     * followed by a notify call.
     */
    public CategoryAdapter(Context context, ArrayList<ArticleCategory> categories) {
        this.categories = categories;
        this.selected = NewsManager.getInstance().category;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView name;

        public CategoryViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.category_icon);
            name = (TextView) v.findViewById(R.id.category_name);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks made before a listener is set are dropped; the position can be NO_POSITION
            // (-1) while the row is being removed or the adapter is refreshing.
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_list_item, viewGroup, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder viewHolder, int position) {
        ArticleCategory category = categories.get(position);
        viewHolder.icon.setImageResource(category.iconRes);
        viewHolder.name.setText(category.name);
        // The match uses ArticleCategory's equals, and a null selection activates no row.
        viewHolder.itemView.setActivated(category.equals(selected));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public ArticleCategory getItem(int position) {
        return categories.get(position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Takes the category NewsManager has now selected; call notifyDataSetChanged afterwards.
     */
    public void refresh() {
        selected = NewsManager.getInstance().category;
    }
}
