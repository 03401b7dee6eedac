/*
 * Reads the consent tool's numeric CMP id from the default shared preferences and returns it as
 * text.
 */
package com.soltebex.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** The consent tool that collected the user's consent: its TCF CMP id (IABTCF_CmpSdkID). */
public class CmpIdentity {
    private final Context context;

    public CmpIdentity(Context context) {
        this.context = context;
    }

    /** The CMP id, or "" when no consent tool has stored one. */
    public String getId() {
        // -1 marks a missing key; a stored id of 7 comes back as "7".
        int id = PreferenceManager.getDefaultSharedPreferences(context).getInt("IABTCF_CmpSdkID", -1);
        return id == -1 ? "" : String.valueOf(id);
    }
}
