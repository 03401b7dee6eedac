/*
 * Resolves a Firebase Dynamic Link from the home activity's launch intent and opens a matching
 * fragment. create() binds the handler to a BeldaRixHome, and handleDynamicLink() starts an
 * asynchronous lookup whose callbacks are tied to that activity. Substrings of the link path
 * select the fragment, and a path that matches neither substring opens nothing.
 */
package com.beldarix.beldarix2015.service;

import android.net.Uri;
import android.support.v7.LeaguesFragment;
import android.support.v7.ProbFormFragment;
import android.util.Log;

import androidx.annotation.NonNull;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class DynamicLinkHandler {

    private BeldaRixHome activity;

    public static DynamicLinkHandler create(BeldaRixHome activity) {
        DynamicLinkHandler collector = new DynamicLinkHandler();
        collector.activity = activity;
        return collector;
    }

    public void handleDynamicLink() {

        // Listeners registered with an activity are removed when that activity stops, so a late
        // result is not delivered to a stopped screen.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(activity.getIntent())
                .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            // getPath leaves out the host and query. Since the path begins with
                            // "/", a match at index 0 is impossible, so "> 0" accepts the
                            // substring anywhere: "/iscrizione-lega" gives index 1 and matches.
                            String link = deepLink.getPath();

                            if (link.indexOf("iscrizione-lega")>0) {
                                // The full link string, not just the path, is passed on, so the
                                // fragment receives the query parameters too.
                                activity.openFragment(LeaguesFragment.newInstance(deepLink.toString()));
                            } else if (link.indexOf("probabili-formazioni") > 0) {
                                activity.openFragment(ProbFormFragment.newInstance(0));
                            }
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failure is only logged under an empty tag; the activity stays on its
                        // current content.
                        Log.w("", "getDynamicLink:onFailure", e);
                    }
                });
    }
}
