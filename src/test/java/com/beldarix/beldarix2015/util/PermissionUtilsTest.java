/*
 * Checks that sharing the lineup as an image asks for the storage permission. The test opens a
 * logged-in user's lineup through the HomeScreen helpers and taps a share-as-image menu item.
 * answer() then replies to the permission request as the system would. After a denial no chooser
 * may start. After a grant, given through the second menu item, a chooser wrapping an "image/png"
 * intent must start. setUp clears FileProvider's cached roots before each test.
 */
package com.beldarix.beldarix2015.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.FileProvider;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing the lineup as an image needs the storage permission: without it the lineup screen asks
 * for it and shares once it is granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class PermissionUtilsTest {

    private BeldaRixHome home;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
        // FileProvider keeps the file roots it read in a static cache: this test's cache folder is new.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Logs in, picks Paolo FC and opens its lineup from the league menu. */
    private void openLineup() {
        home = HomeScreen.loggedIn("Paolo FC");
        HomeScreen.lineup(home);
    }

    /** Answers the permission request the screen made, as the system's permission screen does. */
    private void answer(int result) {
        // Only the most recent request is read, and it must ask for exactly the storage
        // permission.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The request also starts the permission activity for result, and its intent is needed so
        // that receiveResult routes the answer back to this request.
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The grant is made on the application shadow, so the screen's later permission check
            // passes; on a denial nothing is granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // RESULT_OK is sent even for a denial, as the system does; the names and results arrays
        // pair up by index.
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
    }

    @Test
    public void imageShareAsksForStorageAndSharesOnceGranted() {
        openLineup();
        // Activities started while the lineup opened are discarded, so the loops below see only
        // those started by sharing.
        shadowOf(home).clearNextStartedActivities();

        shadowOf(home).clickMenuItem(R.id.menu_share_as_image_field);
        answer(PackageManager.PERMISSION_DENIED);
        shadowOf(getMainLooper()).idle();
        // Drains every activity started after the denial; none of them may be a chooser.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }

        shadowOf(home).clickMenuItem(R.id.menu_share_as_image_list);
        answer(PackageManager.PERMISSION_GRANTED);
        List<Intent> started = new ArrayList<>();
        // The image may be written after the grant returns, so started activities are gathered by
        // polling until the last one is a chooser.
        StandIn.until(() -> {
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return !started.isEmpty() && Intent.ACTION_CHOOSER.equals(started.get(started.size() - 1).getAction());
        });
        // The chooser carries the real share intent in EXTRA_INTENT, and that intent's type is
        // checked.
        assertEquals("image/png", ((Intent) started.get(started.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }
}
