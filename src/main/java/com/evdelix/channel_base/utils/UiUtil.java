/*
 * Keeps at most one progress dialog with a wait message, shown and dismissed from static calls.
 */
package com.evdelix.channel_base.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class UiUtil {
    private static ProgressDialog mProgressDialog;

    public static void showProgressDialog(Context context) {
        // Dismisses any earlier dialog first, so the static field never loses track of one still
        // showing.
        hideProgressDialog();
        mProgressDialog = ProgressDialog.show(context, null, "请稍候...");
    }

    public static void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
