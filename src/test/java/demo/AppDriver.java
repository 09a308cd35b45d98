/*
 * Drives the app under Robolectric. start runs the launcher activity, advances the main looper by
 * two seconds, checks that the launcher finished, and builds MainActivity from the intent it
 * started. The waiting helpers alternate short real sleeps, which give the local server's threads
 * time to work, with main-looper idling, which runs what those threads post. JavaScript callbacks
 * are read by index from the list ExportJavaFunction keeps, so a test notes calls() before acting.
 */
package demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import layaair.game.browser.ExportJavaFunction;
import stubserver.UnionServer;

/**
 * Starts the app as the launcher does and waits for the main looper and the server.
 */
class AppDriver {

    static ActivityController<MainActivity> start() throws Exception {
        // Returns the single running server, so calling it in every test starts it only once.
        UnionServer.start();
        MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds, before failing; a condition that is
        // already true returns without idling.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits until the main looper and the server have been idle for a while.
     */
    static void settle() throws Exception {
        UnionServer server = UnionServer.start();
        // quiet counts consecutive rounds with no request in progress and an empty main looper.
        // Thirty such rounds in a row end the wait, any busy round resets the count to 0, and
        // after 1000 rounds the method gives up without failing.
        for (int quiet = 0, i = 0; quiet < 30 && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = server.busy.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            Thread.sleep(10);
        }
    }

    static int calls() {
        return ExportJavaFunction.calls.size();
    }

    /**
     * The data of the last call to the JS method among the calls from index `from` on, or null.
     */
    static JSONObject callAfter(int from, String method) {
        // Scans newest first, so when several calls match, the latest one is returned.
        for (int i = calls() - 1; i >= from; i--) {
            String[] call = ExportJavaFunction.calls.get(i);
            if (call[0].equals(method)) {
                try {
                    // Empty data counts as an empty object, so a call without data is still found.
                    return new JSONObject(call[1].isEmpty() ? "{}" : call[1]);
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    static JSONObject awaitCall(int from, String method) throws InterruptedException {
        // The second scan may return a newer matching call than the one that ended the wait.
        await(() -> callAfter(from, method) != null);
        return callAfter(from, method);
    }
}
