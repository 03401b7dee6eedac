package android.support.v7;

/**
 * Information about one ItemRegistry.Item.
 */
final class ItemInfo {
}
