/*
 * Wraps an activity so that with(activity).hasPermission(...) checks each named permission in turn
 * against the platform, stopping at the first one that is not granted.
 */
package io.nn.neun;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Answers whether the app holds runtime permissions. */
public class PermissionHelper {
    private final Activity activity;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    /** True when every one of the permissions is granted. */
    public boolean hasPermission(String... permissions) {
        // With no permissions passed, the loop never runs and the answer is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
