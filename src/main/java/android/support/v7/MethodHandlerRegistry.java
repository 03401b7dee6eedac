/*
 * Keeps Jackson AnnotatedMethod entries in insertion order, keyed by a MemberKey built from each
 * method's name and parameter types. The backing LinkedHashMap is created on the first register
 * call, so lookup, removal, the emptiness check and iteration each treat a null map as empty.
 * Handlers can be found either from a reflected Method or from a name plus parameter types.
 */
package android.support.v7;

import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;
import com.fasterxml.jackson.databind.introspect.MemberKey;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class MethodHandlerRegistry implements Iterable<AnnotatedMethod>
{
    protected LinkedHashMap<MemberKey, AnnotatedMethod> handlers;
    
    public void register(final AnnotatedMethod handler) {
        if (this.handlers == null) {
            this.handlers = new LinkedHashMap<MemberKey, AnnotatedMethod>();
        }
        // A second handler with the same name and parameter types replaces the first but keeps the
        // first one's place in iteration order.
        final MemberKey key = new MemberKey(handler.getAnnotated());
        this.handlers.put(key, handler);
    }
    
    public AnnotatedMethod findBySignature(final String name, final Class<?>[] paramTypes) {
        if (this.handlers == null) {
            return null;
        }
        // Matches by name and parameter types alone, so a caller without a Method object can still
        // find a handler.
        return this.handlers.get(new MemberKey(name, paramTypes));
    }
    
    public AnnotatedMethod find(final Method method) {
        if (this.handlers == null) {
            return null;
        }
        return this.handlers.get(new MemberKey(method));
    }
    
    public AnnotatedMethod unregister(final Method method) {
        if (this.handlers != null) {
            return this.handlers.remove(new MemberKey(method));
        }
        return null;
    }
    
    public boolean isEmpty() {
        return this.handlers == null || this.handlers.size() == 0;
    }
    
    @Override
    public Iterator<AnnotatedMethod> iterator() {
        if (this.handlers != null) {
            return this.handlers.values().iterator();
        }
        // Before anything is registered, iteration yields nothing instead of failing on the null
        // map.
        return Collections.<AnnotatedMethod>emptyList().iterator();
    }
}
