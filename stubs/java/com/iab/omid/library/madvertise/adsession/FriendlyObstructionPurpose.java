/* Stand-in for the Open Measurement SDK's obstruction purpose (com.iab.omid.library.madvertise), which
 * is not served: the bundled internals only carry it, and no caller names a value. */
package com.iab.omid.library.madvertise.adsession;

public enum FriendlyObstructionPurpose {
}
