/* Stand-in for the Open Measurement SDK's view roles (com.iab.omid.library.madvertise), which are
 * not served: only the values the bundled internals use. */
package com.iab.omid.library.madvertise.walking;

public enum ViewRole {
    PARENT_VIEW,
    OBSTRUCTION_VIEW,
    UNDERLYING_VIEW
}
