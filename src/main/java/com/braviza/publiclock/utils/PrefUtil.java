/*
 * Reads and writes strings, ints and booleans in one private SharedPreferences file, which is
 * looked up by name on every call. Writes use apply, which updates memory at once and saves to
 * disk in the background, so a get right after a set sees the new value.
 */
package com.braviza.publiclock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取, 全部存在同一个文件里
 */
public class PrefUtil {

    private static final String PREF_NAME = "public_lock_pref";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setStringValue(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getIntValue(Context context, String key, int defValue) {
        // Reading a key stored with another type throws ClassCastException instead of giving the
        // default.
        return getPreferences(context).getInt(key, defValue);
    }

    public static void setIntValue(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
