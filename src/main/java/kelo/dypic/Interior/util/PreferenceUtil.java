/*
 * Thin wrappers over private SharedPreferences: the second argument names the preference file and
 * the third the entry, and every write commits synchronously with its result ignored.
 */
package kelo.dypic.Interior.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    /**
     * Empties the whole file named by key, not one entry.
     */
    public static void clearAll(Context context, String key) {
        getPreference(context, key).edit().clear().commit();
    }

    /**
     * Absent entries read as false, so a stored false is indistinguishable from none.
     */
    public static boolean getBoolean(Context context, String key, String name) {
        return getPreference(context, key).getBoolean(name, false);
    }

    /**
     * Returns -1 when absent, which collides with a stored -1.
     */
    public static int getInt(Context context, String key, String name) {
        return getPreference(context, key).getInt(name, -1);
    }

    private static SharedPreferences getPreference(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when absent; CropModeUtil relies on that for its SCROLL default.
     */
    public static String getString(Context context, String key, String name) {
        return getPreference(context, key).getString(name, null);
    }

    public static void putBoolean(Context context, String key, String name, boolean value) {
        getPreference(context, key).edit().putBoolean(name, value).commit();
    }

    public static void putInt(Context context, String key, String name, int value) {
        getPreference(context, key).edit().putInt(name, value).commit();
    }

    public static void putString(Context context, String key, String name, String value) {
        getPreference(context, key).edit().putString(name, value).commit();
    }

    /**
     * The remove methods are interchangeable: remove(name) deletes the entry whatever its type.
     */
    public static void removeBoolean(Context context, String key, String name) {
        getPreference(context, key).edit().remove(name).commit();
    }

    public static void removeInt(Context context, String key, String name) {
        getPreference(context, key).edit().remove(name).commit();
    }

    public static void removeString(Context context, String key, String name) {
        getPreference(context, key).edit().remove(name).commit();
    }

}
