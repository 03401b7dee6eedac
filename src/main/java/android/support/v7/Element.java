package android.support.v7;

/**
 * An entry kept in an {@link ElementList}.
 */
public interface Element {
}
