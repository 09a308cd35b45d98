package layaair.game.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LayaAir engine's bridge back to JavaScript: prints each call and keeps it.
 */
public class ExportJavaFunction {
    public static final List<String[]> calls = new ArrayList<>();

    public static void CallBackToJS(Class<?> cls, String method, String data) {
        System.out.println("CallBackToJS " + method + " " + data);
        calls.add(new String[]{method, data});
    }
}
