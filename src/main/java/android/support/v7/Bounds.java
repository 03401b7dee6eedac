/*
 * Holds the four integer edges of a rectangle, top, left, bottom and right, each exposed through a
 * read-only getter.
 */
package android.support.v7;

public final class Bounds
{
    private int top;
    private int left;
    private int bottom;
    private int right;
    
    public int getLeft() {
        return this.left;
    }
    
    public int getRight() {
        return this.right;
    }
    
    public int getTop() {
        return this.top;
    }
    
    public int getBottom() {
        return this.bottom;
    }
}
