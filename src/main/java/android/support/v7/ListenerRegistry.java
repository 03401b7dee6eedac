/*
 * Keeps a process-wide set of listeners behind a lazily created singleton. getInstance uses
 * double-checked locking on a volatile field, and getListeners hands out a read-only view.
 */
package android.support.v7;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ListenerRegistry {
    private static volatile ListenerRegistry instance = null;
    private final Set<Listener> listeners = new HashSet<>();

    ListenerRegistry() {
    }

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }
        return instance;
    }

    Set<Listener> getListeners() {
        Set<Listener> unmodifiableSet;
        synchronized (this.listeners) {
            // unmodifiableSet returns a view backed by the live set, so later changes to listeners
            // show through it; the lock covers only creating the view.
            unmodifiableSet = Collections.unmodifiableSet(this.listeners);
        }
        return unmodifiableSet;
    }
}
