/*
 * Enumerates five ad formats; the constants carry no data.
 */
package com.soltebex.util;

/** The ad format a mediation adapter is asked for. */
public enum AdType {
    SolteBexTypeBanner, SolteBexTypeInfeed, SolteBexTypeInterstitial, SolteBexTypeNative, SolteBexTypeVideo
}
