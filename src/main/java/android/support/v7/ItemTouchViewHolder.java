package android.support.v7;

/**
 * A view holder that shows when ItemMoveCallback picks it up for a drag and when it lets it go.
 */
public interface ItemTouchViewHolder {

    /**
     * The holder has been picked up for a drag.
     */
    void onItemSelected();

    /**
     * The drag is over and the holder is back in place.
     */
    void onItemCleared();
}
