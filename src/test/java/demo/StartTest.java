/*
 * Checks start-up, and the JSBridge methods that act on the screen, the clipboard and the config,
 * each on a freshly started app. jsControlsTheSplash moves the main looper's clock by hand to see
 * the tips rotate.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainActivityWhichShowsSplashAndTellsSdk() throws Exception {
        MainActivity activity = AppDriver.start().get();
        // Start-up hands MainActivity to both JSBridge and the SDK, and shows the splash.
        assertSame(activity, JSBridge.mMainActivity);
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertSame(activity, MiCommplatform.getInstance().mainActivity);
    }

    @Test
    public void focusChangesHideTheBars() {
        // Built without AppDriver because only the launcher window is needed.
        MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
        splash.onWindowFocusChanged(false);
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // The mask checks only the two hiding flags, whatever else is set.
        assertEquals(hidden, splash.getWindow().getDecorView().getSystemUiVisibility() & hidden);
    }

    @Test
    public void jsControlsTheSplash() throws Exception {
        AppDriver.start();
        SplashDialog splash = MainActivity.mSplashDialog;
        JSBridge.setTips(new JSONArray("[\"a\",\"b\"]"));
        JSBridge.loading(42.7);
        JSBridge.bgColor("#FF102030");
        JSBridge.setFontColor("#FFFFFF");
        JSBridge.showTextInfo(false);
        // Idles so that any work the bridge posted to the main thread has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a", splash.mTipsView.getText().toString());
        // loading(42.7) shows 42%: the fraction is dropped.
        assertEquals("42%", splash.mPercentView.getText().toString());
        assertEquals(0xFF102030, ((ColorDrawable) splash.mLayout.getBackground()).getColor());
        // Six hex digits give an opaque color, here white.
        assertEquals(Color.WHITE, splash.mPercentView.getCurrentTextColor());
        assertEquals(View.INVISIBLE, splash.mTipsView.getVisibility());
        // Three seconds of looper time run the tip runnable once more, which shows b.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("b", splash.mTipsView.getText().toString());
        JSBridge.bridge_hideSplash("");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isShowing());
    }

    @Test
    public void cachePathIsTheAppCacheDir() throws Exception {
        MainActivity activity = AppDriver.start().get();
        assertEquals(activity.getCacheDir().getAbsolutePath(), JSBridge.bridge_getPackageCachePath(""));
    }

    @Test
    public void clipboardGetsTheText() throws Exception {
        MainActivity activity = AppDriver.start().get();
        JSBridge.bridge_setClipboard("hello");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void gameConfigComesFromManifestAndConfigIni() throws Exception {
        AppDriver.start();
        // The strings are compared exactly, so the order and types of the keys matter too.
        assertEquals("{\"callback_gameId\":\"1001\",\"callback_channelId\":\"6\",\"callback_gameChannelId\":\"100106\","
                + "\"callback_gameName\":\"Demo\",\"callback_isTestServer\":true,\"callback_isWanNet\":false,"
                + "\"callback_isUseSdk\":true}", JSBridge.bridge_getGameConfig(""));
    }
}
