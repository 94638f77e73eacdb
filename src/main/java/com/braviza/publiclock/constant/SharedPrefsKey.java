/*
 * Names the SharedPreferences keys for first launch, the login account and tokens, guide state and
 * device id. Each key string equals its field name.
 */
package com.braviza.publiclock.constant;

/**
 * SharedPreferences 中的 key
 */
public class SharedPrefsKey {

    /**
     * 是否是第一次进入 app
     */
    public static final String PREF_KEY_IS_FIRST = "PREF_KEY_IS_FIRST";

    /**
     * Changing one of these strings leaves values already saved under the old key unreadable by
     * the new name.
     */
    public static final String PREF_KEY_USER_ID = "PREF_KEY_USER_ID";
    public static final String PREF_KEY_ACCESS_TOKEN = "PREF_KEY_ACCESS_TOKEN";
    public static final String PREF_KEY_REFRESH_TOKEN = "PREF_KEY_REFRESH_TOKEN";
    public static final String PREF_KEY_ACCOUNT = "PREF_KEY_ACCOUNT";
    public static final String PREF_KEY_PASSWORD = "PREF_KEY_PASSWORD";
    public static final String PREF_KEY_IS_GUIDE = "PREF_KEY_IS_GUIDE";
    public static final String PREF_KEY_DEVICE_ID = "PREF_KEY_DEVICE_ID";
}
