/*
 * Holds an ItemRegistry.Item together with an ItemInfo, both fixed at construction and marked
 * non-null.
 */
package android.support.v7;

import androidx.annotation.NonNull;

final class ItemPair {

    protected final ItemRegistry.Item first;
    protected final ItemInfo second;

    public ItemPair(@NonNull ItemRegistry.Item first, @NonNull ItemInfo second) {
        this.first = first;
        this.second = second;
    }
}
