/*
 * One listener can serve every row, telling rows apart by position.
 */
package android.support.v7;

import android.view.View;

/**
 * Click on a row of a list or adapter: the clicked view and its adapter position.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
