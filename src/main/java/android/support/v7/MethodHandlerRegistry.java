package android.support.v7;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Keeps handlers keyed by method signature in registration order; the map is created lazily on
 * first register.
 */
public final class MethodHandlerRegistry implements Iterable<MethodHandler>
{
    protected LinkedHashMap<MethodKey, MethodHandler> handlers;
    
    public void register(final MethodHandler handler) {
        if (this.handlers == null) {
            this.handlers = new LinkedHashMap<MethodKey, MethodHandler>();
        }
        final MethodKey key = new MethodKey(handler.getMethod());
        // A second handler for an equal key replaces the first but keeps the first one's position
        // in iteration order.
        this.handlers.put(key, handler);
    }
    
    /**
     * Looks a handler up by name and parameter types without needing a Method object; returns null
     * when nothing was ever registered.
     */
    public MethodHandler findBySignature(final String name, final Class<?>[] paramTypes) {
        if (this.handlers == null) {
            return null;
        }
        return this.handlers.get(new MethodKey(name, paramTypes));
    }
    
    public MethodHandler find(final Method method) {
        if (this.handlers == null) {
            return null;
        }
        return this.handlers.get(new MethodKey(method));
    }
    
    /**
     * Returns the removed handler, or null if none matched or the map was never created.
     */
    public MethodHandler unregister(final Method method) {
        if (this.handlers != null) {
            return this.handlers.remove(new MethodKey(method));
        }
        return null;
    }
    
    public boolean isEmpty() {
        return this.handlers == null || this.handlers.size() == 0;
    }
    
    @Override
    public Iterator<MethodHandler> iterator() {
        if (this.handlers != null) {
            return this.handlers.values().iterator();
        }
        // Before any register call there is no map, so an empty iterator stands in rather than
        // failing.
        return Collections.<MethodHandler>emptyList().iterator();
    }
}
