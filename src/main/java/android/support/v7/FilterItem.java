/*
 * Holds one filter row's state for an adapter that reads its public fields and passes clicks and
 * spinner choices back to it.
 */
package android.support.v7;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the filter list (FilterAdapter): view type 0 header, 2 radio, 3 check, 4 spinner.
 * A click is passed to the row's listener; a spinner row keeps the chosen index in selection
 * (-1: none yet) and shows entries.
 */
public class FilterItem {
    public int titleId;
    public int iconId;
    public int viewType;
    public boolean checked;
    /** Stored as given (every caller passes 1). */
    public int value;
    public List<Object> entries = new ArrayList<>();
    /**
     * Index into entries of the chosen spinner entry; onItemSelected sets it from the position
     * only and does not keep the entry itself.
     */
    public int selection = -1;
    private final ItemClickListener listener;

    public FilterItem(int titleId, int iconId, int viewType, boolean checked, int value, ItemClickListener listener) {
        this.titleId = titleId;
        this.iconId = iconId;
        this.viewType = viewType;
        this.checked = checked;
        this.value = value;
        this.listener = listener;
    }

    public void onClick(View view, int position) {
        // A row built without a listener ignores clicks.
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }

    public void onItemSelected(Object entry, int position) {
        selection = position;
    }
}
