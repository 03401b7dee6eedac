package android.support.v7;

/**
 * A listener kept in the ListenerRegistry.
 */
public interface Listener {
}
