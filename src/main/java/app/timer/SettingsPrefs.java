/*
 * Static typed access to the app's private "steaktimer" SharedPreferences file. Every getter and
 * setter first calls ensureInitialized, which opens the file with the first context passed and
 * keeps both the file and a single editor in static fields. Each setter writes through that editor
 * and applies asynchronously. Missing keys read as false, true, 0 or -1, depending on the getter.
 */
package app.timer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    public static boolean getBoolean(Context context, String key) {
        ensureInitialized(context);
        return prefs.getBoolean(key, false);
    }

    /**
     * For settings that default to on, such as vibration_on.
     */
    public static boolean getBooleanOrTrue(Context context, String key) {
        ensureInitialized(context);
        return prefs.getBoolean(key, true);
    }

    public static int getInt(Context context, String key) {
        ensureInitialized(context);
        return prefs.getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        ensureInitialized(context);
        // -1 marks an absent long, which is distinct from a stored 0.
        return prefs.getLong(key, -1L);
    }

    @SuppressLint({"CommitPrefEdits"})
    private static void ensureInitialized(Context context) {
        if (prefs == null) {
            // One editor is kept and reused for every write.
            prefs = context.getSharedPreferences("steaktimer", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    public static void setBoolean(Context context, String key, Boolean value) {
        ensureInitialized(context);
        // The value is unboxed, so a null Boolean throws NullPointerException.
        editor.putBoolean(key, value.booleanValue());
        editor.apply();
    }

    public static void setInt(Context context, String key, int value) {
        ensureInitialized(context);
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setLong(Context context, String key, long value) {
        ensureInitialized(context);
        editor.putLong(key, value);
        editor.apply();
    }
}
