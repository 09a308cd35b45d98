/*
 * Two static helpers that act on an Activity: one switches its window to immersive full screen
 * through system UI flags, and the other puts plain text on the system clipboard as the primary
 * clip.
 */
package utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

public class ClipboardTools {

    /**
     * Hides the status and navigation bars; they come back while swiped in.
     */
    public static void NavigationBarStatusBar(Activity activity, boolean hasFocus) {
        // The three LAYOUT flags lay the content out as if the bars were absent, so it does not
        // resize when a swipe brings them back.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void copyTextToClipboard(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The new clip replaces whatever was on the clipboard; "text" is only the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
