/*
 * RecyclerView that shows or hides a separate empty view according to its adapter's item count.
 * setAdapter moves one shared observer from the old adapter to the new one, and both the
 * observer's callbacks and setAdapter itself call updateEmptyState. setEmptyViewWithBanner fills
 * the empty view's text and, for a LinearLayout, sets up a banner image that opens an external
 * page when tapped.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.nations.R;

public class EmptyRecyclerView extends RecyclerView {
    @Nullable
    View emptyView;
    Context context;

    public EmptyRecyclerView(Context context,
                             AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
    }

    public EmptyRecyclerView(Context context,
                             AttributeSet attrs,
                             int defStyle) {
        super(context,attrs,defStyle);
        this.context=context;
    }

    /**
     * Only full changes, insertions and removals are overridden, the events that can change the
     * item count.
     */
    @NonNull
    final
    AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        public void onChanged() {
            super.onChanged();
            updateEmptyState();
        }

        public void onItemRangeInserted(int positionStart,int itemCount) {
            super.onItemRangeInserted(positionStart,itemCount);
            updateEmptyState();
        }

        public void onItemRangeRemoved(int positionStart,int itemCount) {
            super.onItemRangeRemoved(positionStart,itemCount);
            updateEmptyState();
        }
    };

    void updateEmptyState() {
        // Shows the empty view when there is no adapter or it has zero items and hides it otherwise.
        Adapter adapter=getAdapter();
        if (emptyView != null)
            emptyView.setVisibility(adapter != null && adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Neither setter updates visibility; the empty view's state changes at the next setAdapter
     * call or adapter notification.
     */
    public void setEmptyView(@Nullable View emptyView,int id) {
        setEmptyViewWithBanner(emptyView,id,false);
    }

    public void setEmptyViewWithBanner(@Nullable View emptyView,int id,boolean showBanner) {
        this.emptyView=emptyView;
        if (this.emptyView instanceof TextView)
            ((TextView)this.emptyView).setText(id);
        // A LinearLayout empty view must contain views with ids emptyView (a TextView) and
        // bannerView (an ImageView); the banner shows only when showBanner is true.
        if (this.emptyView instanceof LinearLayout) {
            ((TextView)this.emptyView.findViewById(R.id.emptyView)).setText(id);
            ImageView banner=this.emptyView.findViewById(R.id.bannerView);
            banner.setVisibility(showBanner?VISIBLE:GONE);
            banner.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a fixed address with an ACTION_VIEW intent started from the context
                    // given to the constructor.
                    Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse("https://subscriptions.example/offer/?pwcmp=partner_promo"));
                    context.startActivity(i);
                }
            });
        }
    }

    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter=getAdapter();
        // Unregistering first stops the previous adapter from toggling this view's empty state
        // after it is replaced.
        if (oldAdapter != null)
            oldAdapter.unregisterAdapterDataObserver(this.adapterObserver);
        super.setAdapter(adapter);
        if (adapter != null)
            adapter.registerAdapterDataObserver(this.adapterObserver);
        updateEmptyState();
    }
}
