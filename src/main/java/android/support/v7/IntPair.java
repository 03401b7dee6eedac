/*
 * Immutable pair of int values, both set once by the constructor.
 */
package android.support.v7;

public class IntPair {
	public final int first;
	public final int second;

	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}
}
