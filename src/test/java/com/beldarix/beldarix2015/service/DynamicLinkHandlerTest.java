/*
 * Starts BeldaRixHome with a view intent that carries a serialized DynamicLinkData, as a tapped
 * link delivers it, and checks which fragment then fills R.id.fragment_container. The
 * probable-lineups path must open ProbFormFragment. The league sign-up path must open
 * LeaguesFragment, with the full link in its "referral" argument. A path with no screen of its own
 * leaves DashboardFragment. Every call to startWith builds a new activity, and the app is reset
 * again with StandIn.freshApp() before the last case.
 */
package com.beldarix.beldarix2015.service;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.LeaguesFragment;
import android.support.v7.ProbFormFragment;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.fragment.dashboard.DashboardFragment;
import com.beldarix.nations.R;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A Firebase dynamic link the app is started with opens its screen on the home. */
@RunWith(RobolectricTestRunner.class)
public class DynamicLinkHandlerTest {

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
    }

    /** Starts the home as a tapped dynamic link does: the link's data rides in the intent. */
    private static Fragment startWith(String link) {
        // setClass sends the view intent straight to the home instead of letting the system
        // resolve the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), BeldaRixHome.class);
        // The extra key must be the one the dynamic links library reads, or the home gets a plain
        // view intent with no link data; the link is passed as both deep and dynamic link, with
        // zero version and timestamp.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(link, link, 0, 0L, null, null), intent,
                "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        BeldaRixHome home = Robolectric.buildActivity(BeldaRixHome.class, intent).setup().get();
        // Idling the main looper runs the posted work, so the fragment transaction is done before
        // the container is looked up.
        shadowOf(getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void dynamicLinksOpenProbableLineupsAndTheLeagueSignUp() throws Exception {
        assertTrue(startWith("https://app.example/probabili-formazioni") instanceof ProbFormFragment);

        String signUp = "https://app.example/iscrizione-lega/7Q2XK";
        Fragment leagues = startWith(signUp);
        assertTrue(leagues instanceof LeaguesFragment);
        // The referral holds the whole URL, not only its last path segment.
        assertEquals(signUp, leagues.getArguments().getString("referral"));

        StandIn.freshApp();
        // A path with no screen of its own must leave the dashboard in the container.
        assertTrue(startWith("https://app.example/news") instanceof DashboardFragment);
    }
}
