/*
 * Holds two package-wide static indexes, both starting at -1.
 */
package android.support.v7;

public final class SlotIndexes {
    static int pendingIndex = -1;

    static int selectedIndex = -1;
}
