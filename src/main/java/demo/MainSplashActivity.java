/*
 * Splash activity that reapplies navigation and status bar settings through ClipboardTools each
 * time window focus changes.
 */
package demo;

import com.evdelix.dl_assembly.SplashScreenActivity;

import utils.ClipboardTools;

public class MainSplashActivity extends SplashScreenActivity {

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ClipboardTools.NavigationBarStatusBar(this, hasFocus);
    }
}
