/*
 * Holds only an empty nested Item type and can never be instantiated.
 */
package android.support.v7;

/**
 * Registry of items; ItemPair pairs one of its items with the item's info.
 */
final class ItemRegistry {
    private ItemRegistry() {
    }

    static final class Item {
    }
}
