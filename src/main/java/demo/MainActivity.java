/*
 * Demo host activity that shows a splash dialog and forwards creation, stop, destroy and
 * permission results to ChannelInterface.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;

public class MainActivity extends Activity {
    public static SplashDialog mSplashDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
        // This must run before any other ChannelInterface call, since it stores the activity and
        // loads the manifest settings.
        ChannelInterface.onCreate(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelInterface.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Channel cleanup runs before super.onDestroy, while the activity is still intact.
        ChannelInterface.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
