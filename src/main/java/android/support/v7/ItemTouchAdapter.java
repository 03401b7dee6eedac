/*
 * Lets a list adapter approve and apply item moves and removals.
 */
package android.support.v7;

public interface ItemTouchAdapter {

    boolean canMoveItem(int startPosition, int position);

    void moveItem(int startPosition, int position);

    void removeItem(int position);

}
