/*
 * A size- and length-limited string map that several threads may share. putEntries and getEntries
 * both lock the instance, and getEntries hands out a read-only snapshot, so callers never see
 * later changes.
 */
package android.support.v7;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * String map with at most maxEntries keys; keys and values are cut to maxLength characters.
 */
class BoundedKeyMap {
    private final Map<String, String> entries = new HashMap<>();
    private final int maxEntries;
    private final int maxLength;

    BoundedKeyMap(int maxEntries, int maxLength) {
        this.maxEntries = maxEntries;
        this.maxLength = maxLength;
    }

    synchronized Map<String, String> getEntries() {
        return Collections.unmodifiableMap(new HashMap<>(entries));
    }

    /**
     * Keys already present are updated; a new key is dropped once the map is full. A null value is
     * stored as "".
     */
    synchronized void putEntries(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = cut(entry.getKey());
            // The fullness check uses the cut key. If maxEntries is 2 and the map holds a and b,
            // putting c is skipped but a is still replaced, and so is a longer key that cuts down
            // to a stored one.
            if (entries.size() >= maxEntries && !entries.containsKey(key)) {
                continue;
            }
            String value = entry.getValue();
            entries.put(key, value == null ? "" : cut(value));
        }
    }

    private String cut(String text) {
        // Trimming comes before cutting, so surrounding spaces don't count toward maxLength; a
        // null key throws NullPointerException here.
        text = text.trim();
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }
}
