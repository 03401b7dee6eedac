/*
 * Checks AdManager's interstitial rule through BeldaRixHome.handleMenuAction, telling whether a
 * request was made from log lines that end in the load markers. It also checks the thumbnail
 * request on a dashboard start, and the consent preferences read by MNGRequestBuilder and
 * MNGUtils. AdManager.reset() runs before and after each test, because AdManager's state is read
 * statically, as AdManager.busy and setLastShown show, and would otherwise carry over. The
 * interstitial test has three phases: a recent last-shown time blocks requests, an old one lets a
 * later screen ask, and a "no-ads" product stops both the request and the screen count.
 */
package com.beldarix.beldarix2015.util;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.LeagueNavigator;
import android.support.v7.UserData;
import android.support.v7.gh;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.util.MNGUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The interstitials a screen change asks for, and the consent the ad requests carry. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
        AdManager.reset();
    }

    @After
    public void tearDown() {
        AdManager.reset();
    }

    /** Opens the live votes (a screen that asks for ads) and tells whether an interstitial was requested. */
    private static boolean interstitialOnScreenChange(BeldaRixHome home) {
        // Clearing the log first means only this screen change's lines are searched.
        ShadowLog.clear();
        home.handleMenuAction(LeagueNavigator.HomeItem.VOTI_LIVE);
        shadowOf(getMainLooper()).idle();
        // no network fills here, so each one asked is tried in turn: Ogury's three, then AdMob
        boolean ogury = ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("OGURY:AD Load 1"));
        boolean admob = ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("ADMOB:AD load"));
        // Both markers must appear together or not at all; a mismatch fails the test even when the
        // caller expected no request.
        assertEquals(ogury, admob);
        return ogury;
    }

    @Test
    public void screenChangesAskForAnInterstitialAtTheRateLimitUnlessTheUserBoughtNoAds() throws Exception {
        BeldaRixHome home = HomeScreen.loggedIn();
        // Seconds, the unit the "120 s" interval uses: now - 121 is one second past it.
        long now = System.currentTimeMillis() / 1000;

        // an ad closed just now: the count of screens starts again and the interval runs
        AdManager.setLastShown(home, now);
        assertFalse(interstitialOnScreenChange(home));   // 1st screen of 3
        assertFalse(interstitialOnScreenChange(home));   // 3rd screen reached, but 120 s not passed
        // After a screen change that asked for nothing, busy must read false.
        assertFalse(AdManager.busy);

        // an ad closed over 120 s ago
        AdManager.setLastShown(home, now - 121);
        assertFalse(interstitialOnScreenChange(home));
        // With the interval passed, only the second of these two screen changes asks: the count of
        // screens still has to be reached.
        assertTrue(interstitialOnScreenChange(home));
        assertFalse(AdManager.busy);

        // the user's products include "no-ads": no ad is asked for, nor the screen counted
        gh session = gh.o(home);
        UserData user = session.b;
        // The product list is built by AppUtils.JsonUtils.enabledKeyHashes from the JSON and
        // String.valueOf(user.a), stored on user.j and passed to session.t, after which hasNoAds()
        // must be true.
        user.j = AppUtils.JsonUtils.enabledKeyHashes(new org.json.b("{\"no-ads\":1}"), String.valueOf(user.a));
        session.t(user);
        assertTrue(home.hasNoAds());
        // "num_of_access" in the preferences file named by the empty string holds the screen
        // count; reading it before and after shows that the no-ads screen change was not counted.
        int counted = home.getSharedPreferences("", Context.MODE_PRIVATE).getInt("num_of_access", 0);
        assertFalse(interstitialOnScreenChange(home));
        assertEquals(counted, home.getSharedPreferences("", Context.MODE_PRIVATE).getInt("num_of_access", 0));
    }

    /** Starts the app (its dashboard) and tells whether the floating thumbnail ad was requested. */
    private static boolean thumbnailOnStart() {
        ShadowLog.clear();
        // Each call builds a new home, while the start count survives between calls in the same
        // test.
        org.robolectric.Robolectric.buildActivity(BeldaRixHome.class).setup();
        shadowOf(getMainLooper()).idle();
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("OGURY_FV:AD Load"));
    }

    @Test
    public void dashboardAsksForTheThumbnailAdFromTheSecondStart() {
        // The first start asks for no thumbnail; the second one does.
        assertFalse(thumbnailOnStart());
        assertTrue(thumbnailOnStart());
    }

    @Test
    public void theTcfPreferencesDecideTheConsentTheAdRequestCarries() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        MNGRequestBuilder request = new MNGRequestBuilder(context, "123/interstitial", "");

        // no consent tool has run: GDPR unknown, no consent string, networks may run
        Uri url = Uri.parse(request.buildUrl());
        // With IABTCF_gdprApplies unset, the gdpr parameter is present but empty and no consent
        // string is sent.
        assertEquals("", url.getQueryParameter("gdpr"));
        assertNull(url.getQueryParameter("consent[1][value]"));
        assertTrue(MNGUtils.vendorEnabled(context, "Google Mobile Ads"));

        // GDPR applies and the user refused purpose 1: the string is sent, the networks may not run
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_TCString", "CPtest")
                .putString("IABTCF_PurposeConsents", "0111").apply();
        url = Uri.parse(request.buildUrl());
        assertEquals("1", url.getQueryParameter("gdpr"));
        // The format parameter names the preference key the consent string came from.
        assertEquals("IABTCF_TCString", url.getQueryParameter("consent[1][format]"));
        assertEquals("CPtest", url.getQueryParameter("consent[1][value]"));
        assertFalse(MNGUtils.vendorEnabled(context, "Google Mobile Ads"));

        // with consent to purpose 1 they may
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABTCF_PurposeConsents", "1111").apply();
        assertTrue(MNGUtils.vendorEnabled(context, "Google Mobile Ads"));
    }
}
