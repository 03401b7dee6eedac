/*
 * Answers consent questions from what a TCF v2 consent tool wrote to the default shared
 * preferences, reading fresh values on every call. getDecodeConsentStringTCFTrack combines the
 * GDPR flag, the TC string and the purpose consents.
 */
package com.soltebex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the user's consent as a TCF v2 consent tool stores it (IABTCF_* keys in the default shared
 * preferences).
 */
public class MNGUtilsCmp {
    private MNGUtilsCmp() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The TC string, or null when no consent has been collected. */
    public static String getConsentStringTCF(Context context) {
        String tcString = prefs(context).getString("IABTCF_TCString", null);
        // A stored empty string counts as no consent, so callers only need a null check.
        return tcString == null || tcString.isEmpty() ? null : tcString;
    }

    /** "1" when GDPR applies, "0" when it does not, "" when unknown. */
    public static String getIABConsentSubjectToGDPR(Context context) {
        int applies = prefs(context).getInt("IABTCF_gdprApplies", -1);
        // -1 is the default for a missing key: a stored 0 gives "0", and no key gives "".
        return applies == -1 ? "" : String.valueOf(applies);
    }

    /**
     * True when the user must not be tracked: GDPR applies and there is no consent for purpose 1
     * (store and access information on the device), so the advertising id must not be sent.
     */
    public static boolean getDecodeConsentStringTCFTrack(Context context) {
        if (!"1".equals(getIABConsentSubjectToGDPR(context))) return false;
        String purposes = prefs(context).getString("IABTCF_PurposeConsents", "");
        // The first character of IABTCF_PurposeConsents is purpose 1. For example, "0111" blocks
        // tracking and "1011" allows it, while a missing TC string blocks tracking regardless.
        return getConsentStringTCF(context) == null || purposes.isEmpty() || purposes.charAt(0) != '1';
    }
}
