/*
 * Static helpers that check a runtime permission and request a single permission, either from the
 * home activity or from a fragment.
 */
package com.beldarix.beldarix2015.util;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;

public class PermissionUtils {

    public static boolean hasPermission(BeldaRixHome activity, String permission) {
        boolean success;
        // Below API 23, permissions are granted at install, so the method returns true without
        // checking.
        if (Build.VERSION.SDK_INT >= 23)
            success = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        else
            success = true;

        return success;
    }

    /**
     * The result arrives in the fragment's onRequestPermissionsResult with requestId, not in the
     * activity's callback.
     */
    public static void requestPermissionFromFragment(Fragment fragment, String permission, int requestId) {

        String[] perms = new String[]{permission};
        fragment.requestPermissions(perms, requestId);

    }

    /**
     * The result arrives in the activity's onRequestPermissionsResult with requestId.
     */
    public static void requestPermissionFromActivity(BeldaRixHome activity, String permission, int requestId) {
        String[] perms = new String[]{permission};
        ActivityCompat.requestPermissions(activity, perms, requestId);
    }
}
