/*
 * Checks that screens and events reach the log by reading verbose lines under the "Analytics" tag
 * and matching exact messages such as "Screen: s_auth". The steps must run in order. Building
 * BeldaRixUser logs the auth screen. The email login form is then submitted, and the test waits
 * for gh.o(context).r() before BeldaRixHome is built and logs the dashboard screen. Last,
 * gh.k(home) runs and the logout event is awaited. Each test starts after StandIn.server() and
 * StandIn.freshApp().
 */
package com.beldarix.beldarix2015.service;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.gh;
import android.util.Log;
import android.widget.EditText;

import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.activity.BeldaRixUser;
import com.beldarix.nations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Screens and events go to Firebase Analytics through Analytics' builders, which also write each
 * one, with the bundle's keys and values, to the log (what is observable here: Firebase's own
 * client shows nothing of the events under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
    }

    /**
     * Rebuilt from ShadowLog on every call, so each assertion sees every line logged so far; other
     * levels under the same tag are skipped, and an empty list means nothing matched.
     */
    private static List<String> logged() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.type == Log.VERBOSE) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    @Test
    public void screensAndEventsAreLogged() {
        Context context = RuntimeEnvironment.getApplication();
        BeldaRixUser user = Robolectric.buildActivity(BeldaRixUser.class).setup().get();
        // Passing the whole list as the message prints every captured line when the expected one
        // is missing.
        assertTrue(logged().toString(), logged().contains("Screen: s_auth"));

        // The long press opens the email login dialog, which ShadowDialog.getLatestDialog() then
        // returns as the newest dialog.
        user.findViewById(R.id.email_login_hidden_button).performLongClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.login_email)).setText("mario@example.com");
        ((EditText) form.findViewById(R.id.login_password)).setText("password1");
        form.findViewById(android.R.id.button1).performClick();
        // The home is built only once this polled condition holds, since its screen line is
        // expected to follow the login.
        StandIn.until(() -> gh.o(context).r());
        BeldaRixHome home = Robolectric.buildActivity(BeldaRixHome.class).setup().get();
        assertTrue(logged().toString(), logged().contains("Screen: s_dashboard"));

        gh.k(home);
        // Polled with StandIn.until instead of checked once, because the event line may be written
        // after gh.k(home) returns.
        StandIn.until(() -> logged().contains("Event: e_logout"));
    }
}
