/* Stand-in for the Open Measurement SDK's JSON helpers (com.iab.omid.library.madvertise), which are
 * not served: only the member the bundled internals call. */
package com.iab.omid.library.madvertise.utils;

import org.json.b;

public class JsonUtils {

    // The states compared are built in a fixed key order, so equal text means an equal state.
    public static boolean isEqual(b first, b second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.toString().equals(second.toString());
    }
}
