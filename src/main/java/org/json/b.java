/*
 * Every strict getter first calls the platform method so that a missing or mistyped value raises
 * JSONException. It then goes through wrapped, which converts a nested value once and stores the
 * result under the same key. The opt-style getters return defaults instead of throwing, and the
 * writers return this for chaining.
 */
package org.json;

import java.util.Iterator;
import java.util.Map;

/**
 * The app's name for {@link JSONObject}, with its methods under one-letter names. The platform's
 * JSONObject does the work; nested objects and arrays are handed out as {@link b} and {@link a}
 * (converted once, in place). The letter methods declare no checked exception, so a
 * {@link JSONException} reaches the caller's {@code catch (Exception e)} unchanged.
 */
public class b extends JSONObject {

    public b() {
    }

    public b(String json) throws JSONException {
        super(json);
    }

    public b(Map map) {
        super(map);
    }

    b(JSONObject copy) {
        // Copies only the top-level keys; nested values stay as they are until a getter wraps
        // them.
        for (Iterator<String> it = copy.keys(); it.hasNext(); ) {
            String key = it.next();
            try {
                super.put(key, copy.opt(key));
            } catch (JSONException e) {
                throw rethrow(e);
            }
        }
    }

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        // The cast to T is erased at run time, so the original exception is thrown as is. Callers
        // infer T as an unchecked type and need no throws clause. The RuntimeException return type
        // lets them write throw rethrow(e), so the compiler sees the branch end.
        throw (T) e;
    }

    /** Hands nested JSONObject / JSONArray values out as b / a. */
    static Object wrapNested(Object value) {
        // The instanceof checks make a second read return the stored wrapper instead of copying
        // again.
        if (value instanceof JSONObject && !(value instanceof b)) {
            return new b((JSONObject) value);
        }
        if (value instanceof JSONArray && !(value instanceof a)) {
            return new a((JSONArray) value);
        }
        return value;
    }

    private Object wrapped(String name) {
        Object value = opt(name);
        Object wrapped = wrapNested(value);
        // Compared by identity, so only a converted value is written back. Plain values and null
        // (a missing key) cause no write.
        if (wrapped != value) {
            E(name, wrapped);
        }
        return wrapped;
    }

    /**
     * get raises JSONException for a missing key; a present value is returned wrapped.
     */
    public Object a(String name) {
        try {
            get(name);
        } catch (JSONException e) {
            throw rethrow(e);
        }
        return wrapped(name);
    }

    public boolean b(String name) {
        try {
            return getBoolean(name);
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    public double c(String name) {
        try {
            return getDouble(name);
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    public int d(String name) {
        try {
            return getInt(name);
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    public a e(String name) {
        try {
            getJSONArray(name);
        } catch (JSONException e) {
            throw rethrow(e);
        }
        return (a) wrapped(name);
    }

    public b f(String name) {
        try {
            getJSONObject(name);
        } catch (JSONException e) {
            throw rethrow(e);
        }
        return (b) wrapped(name);
    }

    public long g(String name) {
        try {
            return getLong(name);
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    public String h(String name) {
        try {
            return getString(name);
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    public boolean i(String name) {
        return has(name);
    }

    public boolean j(String name) {
        return isNull(name);
    }

    public Iterator<String> k() {
        return keys();
    }

    public int l() {
        return length();
    }

    public Object o(String name) {
        return wrapped(name);
    }

    public boolean p(String name) {
        return optBoolean(name);
    }

    public double r(String name) {
        // Gives NaN when the key is missing or the value is not numeric.
        return optDouble(name);
    }

    public double s(String name, double fallback) {
        return optDouble(name, fallback);
    }

    public int t(String name) {
        // Gives 0 when the key is missing or the value is not numeric; u takes its own fallback
        // instead.
        return optInt(name);
    }

    public int u(String name, int fallback) {
        return optInt(name, fallback);
    }

    public a v(String name) {
        // Null when the key is missing or its value is not an array.
        Object value = wrapped(name);
        return value instanceof a ? (a) value : null;
    }

    public b w(String name) {
        Object value = wrapped(name);
        return value instanceof b ? (b) value : null;
    }

    public long x(String name) {
        return optLong(name);
    }

    public long y(String name, long fallback) {
        return optLong(name, fallback);
    }

    public String z(String name) {
        // An absent key gives "" rather than null.
        return optString(name);
    }

    public String A(String name, String fallback) {
        return optString(name, fallback);
    }

    public b B(String name, double value) {
        try {
            // The platform's put rejects NaN and infinite doubles with JSONException, which
            // reaches the caller unchecked.
            put(name, value);
        } catch (JSONException e) {
            throw rethrow(e);
        }
        return this;
    }

    public b C(String name, int value) {
        try {
            put(name, value);
        } catch (JSONException e) {
            throw rethrow(e);
        }
        return this;
    }

    public b D(String name, long value) {
        try {
            put(name, value);
        } catch (JSONException e) {
            throw rethrow(e);
        }
        return this;
    }

    public b E(String name, Object value) {
        try {
            // A null value removes the key instead of storing it.
            put(name, value);
        } catch (JSONException e) {
            throw rethrow(e);
        }
        return this;
    }
}
