/*
 * For each script line, finds by reflection the JSBridge methods named by the line's first word,
 * converts the rest of the line to the type of the first parameter, and invokes them statically.
 * It then waits for AppDriver.settle before printing anything. Server requests are cleared for
 * each line, so a line prints only its own requests, and the state summary is printed only when it
 * differs from the last one printed.
 */
package demo;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.UnionServer;

/**
 * The engine's part: starts the server stand-in and the app, then calls JSBridge line by line from the
 * -Dscript file (`method argument`) as the game does, printing what a call returns, what the server got
 * and what changed on the splash or the clipboard. `mvn test` leaves it out; the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) AppDriver.start().get().getSystemService(Context.CLIPBOARD_SERVICE);
        UnionServer server = UnionServer.start();
        String shown = "";
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            // Splits at the first space only, so the argument may contain spaces; a line without a
            // space passes null.
            String[] words = line.split(" ", 2);
            String text = words.length > 1 ? words[1] : null;
            System.out.println("> " + line);
            server.requests.clear();
            // Every public method with this name is invoked; a name that matches nothing calls
            // nothing, but the state line is still compared.
            for (Method method : JSBridge.class.getMethods()) {
                if (method.getName().equals(words[0])) {
                    Class<?> type = method.getParameterCount() == 0 ? void.class : method.getParameterTypes()[0];
                    // A null receiver works only for static methods. For example, "loading 42.7"
                    // passes the double 42.7 and "showTextInfo false" passes false; any text other
                    // than "true" (in any case) gives false.
                    Object result = method.invoke(null, type == void.class ? new Object[0] : new Object[]{type == JSONArray.class
                            ? new JSONArray(text) : type == double.class ? Double.parseDouble(text)
                            : type == boolean.class ? Boolean.parseBoolean(text) : text});
                    // Settling first lets the callbacks and server requests the call causes arrive
                    // before anything is printed.
                    AppDriver.settle();
                    if (method.getReturnType() != void.class) {
                        System.out.println("returns " + result);
                    }
                }
            }
            server.requests.forEach(request -> System.out.println("server got " + request.get("path")));
            SplashDialog splash = MainActivity.mSplashDialog;
            // %08X prints each color as ARGB, for example opaque white as FFFFFFFF.
            String now = String.format("splash: showing=%b background=%08X font=%08X tip=%s percent=%s text=%b; clipboard: %s",
                    splash.isShowing(), ((ColorDrawable) splash.mLayout.getBackground()).getColor(),
                    splash.mPercentView.getCurrentTextColor(), splash.mTipsView.getText(), splash.mPercentView.getText(),
                    splash.mTipsView.isShown(), clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText() : "");
            if (!now.equals(shown)) {
                System.out.println(shown = now);
            }
        }
    }
}
