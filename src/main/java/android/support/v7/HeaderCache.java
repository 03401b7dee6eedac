/*
 * Holds two BoundedKeyMap stores, created with 64 and 1024 or 64 and 8192; both can be read as
 * maps, but only the small store can be filled through this class.
 */
package android.support.v7;

import androidx.annotation.NonNull;

import java.util.Map;

public class HeaderCache {

    private final BoundedKeyMap smallHeaders = new BoundedKeyMap(64, 1024);
    private final BoundedKeyMap largeHeaders = new BoundedKeyMap(64, 8192);

    @NonNull
    public Map<String, String> getSmallHeaders() {
        return smallHeaders.getEntries();
    }

    public Map<String, String> getLargeHeaders() {
        return largeHeaders.getEntries();
    }

    public void putSmallHeaders(Map<String, String> map) {
        smallHeaders.putEntries(map);
    }
}
