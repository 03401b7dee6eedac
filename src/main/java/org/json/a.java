/*
 * Subclass of JSONArray whose one-letter methods wrap the platform calls. A getter that meets a
 * nested object or array replaces it in place with its b or a form, so later reads return the same
 * wrapper and changes made through it stay in this array. Failures of the get calls are rethrown
 * unchanged through b.rethrow.
 */
package org.json;

/**
 * The app's name for {@link JSONArray}, with its methods under one-letter names; see {@link b}.
 */
public class a extends JSONArray {

    public a() {
    }

    public a(String json) throws JSONException {
        super(json);
    }

    a(JSONArray copy) {
        // Shallow copy: nested values are the same objects and are wrapped only when read.
        for (int i = 0; i < copy.length(); i++) {
            put(copy.opt(i));
        }
    }

    private Object wrapped(int index) {
        Object value = opt(index);
        Object wrapped = b.wrapNested(value);
        if (wrapped != value) {
            try {
                put(index, wrapped);
            } catch (JSONException e) {
                throw b.rethrow(e);
            }
        }
        return wrapped;
    }

    public int d(int index) {
        try {
            return getInt(index);
        } catch (JSONException e) {
            throw b.rethrow(e);
        }
    }

    public b e(int index) {
        try {
            // Called only to raise JSONException for a missing index or a value that is not an
            // object; the value is then wrapped.
            getJSONObject(index);
        } catch (JSONException e) {
            throw b.rethrow(e);
        }
        return (b) wrapped(index);
    }

    public String g(int index) {
        try {
            return getString(index);
        } catch (JSONException e) {
            throw b.rethrow(e);
        }
    }

    public int j() {
        return length();
    }

    public int p(int index) {
        // Returns 0 when the index is missing or the value is not a number.
        return optInt(index);
    }

    public String w(int index, String fallback) {
        return optString(index, fallback);
    }

    public a F(Object value) {
        put(value);
        return this;
    }
}
