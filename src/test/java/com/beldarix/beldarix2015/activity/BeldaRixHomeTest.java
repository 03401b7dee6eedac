/*
 * Checks the launcher activity and the update popup the home shows when the StubServer reports a
 * newer version code. updatePopup relaunches the app and settles its start requests each time, so
 * every server setting is read by a fresh start. The finally block restores the installed version
 * so later tests get no popup.
 */
package com.beldarix.beldarix2015.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.beldarix.beldarix2015.StandIn;
import com.beldarix.nations.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeldaRixHomeTest {

    @Test
    public void launcherStartsHomeWithItsToolbar() throws Exception {
        Activity activity = Screens.launch();
        // launch resolves the activity from the manifest's launcher intent, so this proves the
        // launcher is BeldaRixHome.
        assertTrue(activity instanceof BeldaRixHome);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        assertEquals(activity.getString(R.string.app_name), String.valueOf(toolbar.getTitle()));
        assertNotNull(activity.findViewById(R.id.fragment_container));
    }

    /** Starts the home; the update popup it shows once its start requests are answered, or null. */
    private static Dialog updatePopup() throws Exception {
        // Clearing the dialog record keeps getLatestDialog from returning a dialog from an earlier
        // launch.
        ShadowDialog.reset();
        Screens.launch();
        StandIn.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog with the aggiorna_ora button counts; any other newest dialog gives
        // null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.aggiorna_ora) != null ? dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdatePopupMandatoryAsTheServerSays() throws Exception {
        StubServer server = StandIn.server();
        // With the server's version equal to the installed one, no popup appears.
        assertNull(updatePopup());
        Context app = RuntimeEnvironment.getApplication();
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        try {
            // The server reports one more than installed, for example 11 against 10; false makes
            // the update optional.
            server.setAppVersion(version + 1, false);
            Dialog popup = updatePopup();
            assertEquals("Aggiornamento disponibile!", text(popup, R.id.title));
            assertTrue(text(popup, R.id.message).startsWith("Una nuova versione dell'app"));
            popup.findViewById(R.id.aggiorna_dopo).performClick();
            assertFalse(popup.isShowing());

            server.setAppVersion(version + 1, true);
            popup = updatePopup();
            assertEquals("Aggiornamento obbligatorio", text(popup, R.id.title));
            // A mandatory update hides the later button, and the back press below leaves the popup
            // open.
            assertEquals(View.GONE, popup.findViewById(R.id.aggiorna_dopo).getVisibility());
            popup.findViewById(R.id.aggiorna_ora).performClick();
            // The store intent is started on the application, so it is read from the application's
            // queue.
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
            popup.onBackPressed();
            assertTrue(popup.isShowing());
        } finally {
            server.setAppVersion(version, false);
        }
    }
}
