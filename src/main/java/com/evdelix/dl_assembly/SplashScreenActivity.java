/*
 * The app label, white on black, fills the screen until the delayed handoff runs.
 */
package com.evdelix.dl_assembly;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a plain splash screen, then opens the activity named by this activity's
 * SPLASH_NEXT_ACTIVITY meta-data and finishes.
 */
public class SplashScreenActivity extends Activity {
    /**
     * 1500 ms, that is 1.5 seconds, counted from onCreate.
     */
    private static final long SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView splash = new TextView(this);
        splash.setBackgroundColor(Color.BLACK);
        splash.setTextColor(Color.WHITE);
        splash.setText(getApplicationInfo().loadLabel(getPackageManager()));
        setContentView(splash);
        splash.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The meta-data is read at the moment of handoff; its value must be a full
                    // class name inside this app, since setClassName pairs it with this package.
                    String next = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
                            .metaData.getString("SPLASH_NEXT_ACTIVITY");
                    startActivity(new Intent().setClassName(SplashScreenActivity.this, next));
                } catch (PackageManager.NameNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // finish runs after startActivity, so pressing back on the next screen does not
                // return to the splash.
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
