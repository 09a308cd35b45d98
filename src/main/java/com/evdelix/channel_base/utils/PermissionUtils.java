/*
 * Asks for one permission at a time and keeps the callback in a static field, which the activity's
 * result path must call.
 */
package com.evdelix.channel_base.utils;

import android.app.Activity;

public class PermissionUtils {
    public static final int REQUEST_CODE = 262626;
    /**
     * Set by the last request; the activity's results with REQUEST_CODE go to it.
     */
    public static PermissionCallback mPermissionCallback;

    public interface PermissionCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        // A second request before the first answers replaces this, so the first callback never
        // runs.
        mPermissionCallback = callback;
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }
}
