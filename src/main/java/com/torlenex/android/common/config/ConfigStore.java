package com.torlenex.android.common.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Developer key-value settings (for example RN_DEBUG_MODULES), kept in their own preferences
 * file so that they survive restarts. init must run first; AppContext.init does it.
 */
public class ConfigStore {

    private static final String PREFS_NAME = "config_store";
    private static Context context;

    public static void init(Context context) {
        ConfigStore.context = context.getApplicationContext();
    }

    private static SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static java.util.Map<String, ?> getAll() {
        return getPrefs().getAll();
    }

    public static void clear() {
        getPrefs().edit().clear().apply();
    }
}
