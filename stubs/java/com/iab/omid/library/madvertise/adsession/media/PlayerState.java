/* Stand-in for the Open Measurement SDK's media types (com.iab.omid.library.madvertise), which are
 * not served: only the values the ad views use. */
package com.iab.omid.library.madvertise.adsession.media;

public enum PlayerState {
    NORMAL
}
