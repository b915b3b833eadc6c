/*
 * Reads and writes typed values in one private preferences file named "metronome". It depends on
 * App.getInstance, so it works only after App.onCreate. Writes use apply, which updates the
 * in-memory values at once and saves to disk in the background.
 */
package metronome.app.core.shared.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vr9.cv62.tvl.application.App;

/**
 * The app's shared preferences.
 */
public class PreferenceUtil {
    private static SharedPreferences preferences() {
        // Looked up on every call; the framework caches SharedPreferences per name, so the same
        // object comes back.
        return App.getInstance().getSharedPreferences("metronome", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply does not report failures; a later get in this process already sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }
}
