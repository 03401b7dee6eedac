/*
 * Holds a view declared as an obstruction together with its purpose and an optional reason, all
 * fixed at construction.
 */
package com.iab.omid.library.madvertise.tracking;

import android.view.View;

import androidx.annotation.Nullable;

import com.iab.omid.library.madvertise.adsession.FriendlyObstructionPurpose;

public class FriendlyObstruction {

    /**
     * Built from the view in the constructor; getView returns this object rather than the View
     * itself.
     */
    private final com.iab.omid.library.madvertise.e.a viewRef;
    private final String className;
    private final FriendlyObstructionPurpose purpose;
    private final String detailReason;

    public FriendlyObstruction(View obstruction,
                               FriendlyObstructionPurpose purpose, @Nullable String detailedReason) {
        viewRef = new com.iab.omid.library.madvertise.e.a(obstruction);
        // Read once here, so the obstruction must not be null. getCanonicalName returns null for
        // anonymous or local classes.
        className = obstruction.getClass().getCanonicalName();
        this.purpose = purpose;
        // May be null, as the parameter annotation allows.
        detailReason = detailedReason;
    }

    public com.iab.omid.library.madvertise.e.a getView() {
        return viewRef;
    }

    public String getClassName() {
        return className;
    }

    public FriendlyObstructionPurpose getPurpose() {
        return purpose;
    }

    public String getDetailReason() {
        return detailReason;
    }
}
