package com.makeramen.dragsortadapter;

import android.graphics.Point;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the makeramen DragSortAdapter library (not served by any registry here), with only
 * the members this app calls. A holder's startDrag() starts a platform drag of its row; while the
 * row is dragged over the list, the row under the finger gives the target position, move(from, to)
 * is asked to reorder the data and, when it agrees, the list animates the move. onDrop() is called
 * when the drag ends. Items are identified by their stable ids (getItemId / getPositionForId).
 */
public abstract class DragSortAdapter<VH extends DragSortAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final RecyclerView recyclerView;

    private long draggingId = RecyclerView.NO_ID;

    /** Last touch point on the list, in the list's coordinates; the drag shadow is held there. */
    private final Point lastTouch = new Point();

    public DragSortAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        setHasStableIds(true);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                lastTouch.set((int) e.getX(), (int) e.getY());
                return false;
            }
        });
        recyclerView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return handleDrag(event);
            }
        });
    }

    /** Adapter position of the item with this stable id, or -1 when it is not shown. */
    public abstract int getPositionForId(long id);

    /**
     * Moves the item at fromPosition to toPosition in the data; returns false to refuse the move.
     */
    public abstract boolean move(int fromPosition, int toPosition);

    /** Called when a drag ends, dropped or not. */
    public void onDrop() {
    }

    /** Stable id of the item being dragged, or RecyclerView.NO_ID when there is no drag. */
    public long getDraggingId() {
        return draggingId;
    }

    void startDrag(ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        View itemView = holder.itemView;
        Point touchPoint = new Point(
                Math.max(0, Math.min(lastTouch.x - itemView.getLeft(), itemView.getWidth())),
                Math.max(0, Math.min(lastTouch.y - itemView.getTop(), itemView.getHeight())));
        View.DragShadowBuilder shadow = holder.getShadowBuilder(itemView, touchPoint);
        draggingId = getItemId(position);
        if (itemView.startDragAndDrop(null, shadow, this, 0)) {
            // The row itself is rebound so the adapter can hide it while its shadow is dragged.
            notifyItemChanged(position);
        } else {
            draggingId = RecyclerView.NO_ID;
        }
    }

    private boolean handleDrag(DragEvent event) {
        if (event.getLocalState() != this) {
            return false;
        }
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                return true;
            case DragEvent.ACTION_DRAG_LOCATION: {
                View under = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (under != null) {
                    int to = recyclerView.getChildAdapterPosition(under);
                    int from = getPositionForId(draggingId);
                    if (to != RecyclerView.NO_POSITION && from >= 0 && from != to && move(from, to)) {
                        notifyItemMoved(from, to);
                    }
                }
                return true;
            }
            case DragEvent.ACTION_DROP:
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                if (draggingId != RecyclerView.NO_ID) {
                    draggingId = RecyclerView.NO_ID;
                    onDrop();
                }
                return true;
            default:
                return true;
        }
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        private final DragSortAdapter<?> adapter;

        public ViewHolder(DragSortAdapter<?> adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
        }

        /** The shadow shown under the finger while this row is dragged. */
        public View.DragShadowBuilder getShadowBuilder(View itemView, Point touchPoint) {
            return new NoForegroundShadowBuilder(itemView, touchPoint);
        }

        /** Starts dragging this row, e.g. from a long click. */
        public final void startDrag() {
            adapter.startDrag(this);
        }
    }
}
