/*
 * Debug logging under the tag UnionSdk; messages go out only while isDebug is true, and there is
 * no other log level.
 */
package com.evdelix.union.dl_common.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "UnionSdk";
    /**
     * Set by ChannelInterface.init; debug lines are dropped while it is false.
     */
    public static boolean isDebug = false;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
}
