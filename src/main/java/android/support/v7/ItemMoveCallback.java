/*
 * Drives drag-to-reorder in a RecyclerView through ItemTouchHelper and reports each step to an
 * ItemTouchAdapter. onMove records where a drag started and where it is now, passing each step to
 * canMoveItem. clearView runs when the drag ends, commits one moveItem from the first source to
 * the last target, then resets both positions. Dragging starts on long press.
 */
package android.support.v7;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemTouchAdapter listener;
    /**
     * A value of -1 in either position means no drag is under way.
     */
    private int fromPosition = -1;
    private int toPosition = -1;

    public ItemMoveCallback(ItemTouchAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemCleared();
        }

        // A pick-up and release with no move leaves toPosition at -1, so nothing is committed.
        if (fromPosition != -1 && toPosition != -1) {
            listener.moveItem(fromPosition, toPosition);
        }

        toPosition = -1;
        fromPosition = -1;

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids drag in all four directions with no swipe. Lists drag up and down and carry
        // START/END swipe flags, but isItemViewSwipeEnabled returns false, so a gesture does not
        // start a swipe.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager)
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        else
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            // For dX = -150 on a 600-pixel-wide item, alpha is 1 - 150/600 = 0.75.
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // Only the first move of a drag sets fromPosition. Dragging item 2 past 3 to 4 gives calls
        // 2→3 and 3→4, leaving from = 2 and to = 4, and clearView then calls moveItem(2, 4).
        if (fromPosition == -1) {
            fromPosition = source.getAdapterPosition();
        }
        toPosition = target.getAdapterPosition();

        listener.canMoveItem(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only a pick-up notifies the holder; the release is reported through onItemCleared in
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.removeItem(viewHolder.getAdapterPosition());
    }
}
