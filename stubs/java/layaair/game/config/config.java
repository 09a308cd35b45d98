/*
 * Loads config.ini once, lazily; cacheRoot comes from the app cache dir, other keys from the file.
 */
package layaair.game.config;

import android.app.ActivityThread;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the LayaAir engine's config: the app's config.ini asset, and cacheRoot, the app's cache dir.
 */
public class config {
    private static config mInstance;
    private final Properties mProperties = new Properties();

    private config() {
        try (InputStream in = ActivityThread.currentApplication().getAssets().open("config.ini")) {
            mProperties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized config GetInstance() {
        if (mInstance == null) {
            mInstance = new config();
        }
        return mInstance;
    }

    public String getProperty(String key) {
        return "cacheRoot".equals(key) ? ActivityThread.currentApplication().getCacheDir().getAbsolutePath() : mProperties.getProperty(key);
    }
}
