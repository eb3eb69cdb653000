/*
 * Stores one upgrade info as separate preference keys and rebuilds it on read, together with the
 * user's ignore flag and skipped version. Every write uses apply, so it returns at once and
 * reaches disk later.
 */
package com.torlenex.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The last upgrade info the checker answered, and what the user chose about it (ignored for now,
 * or this version skipped), kept in the application's preferences across runs.
 */
class UpgradeStore {

    private static final String PREFS_NAME = "upgrade_store";

    /**
     * Opened through UpgradeManager.application, which must be set before any call.
     */
    private static SharedPreferences prefs() {
        return UpgradeManager.application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static UpgradeInfo<?> getUpgradeInfo() {
        SharedPreferences prefs = prefs();
        // The version key marks a saved info; without it, nothing was ever saved.
        if (!prefs.contains("version")) {
            return null;
        }
        UpgradeInfo<?> info = new UpgradeInfo<>();
        info.title = prefs.getString("title", null);
        info.description = prefs.getString("description", null);
        info.url = prefs.getString("url", null);
        info.version = prefs.getString("version", null);
        info.lowestVersion = prefs.getString("lowestVersion", null);
        // Falls back to MODE_DEFAULT when no mode was saved.
        info.mode = prefs.getInt("mode", UpgradeInfo.MODE_DEFAULT);
        return info;
    }

    static void saveUpgradeInfo(UpgradeInfo<?> info) {
        // Every field is written each time, and a null string removes its key, so a later read
        // gives null for that field.
        prefs().edit()
                .putString("title", info.title)
                .putString("description", info.description)
                .putString("url", info.url)
                .putString("version", info.version)
                .putString("lowestVersion", info.lowestVersion)
                .putInt("mode", info.mode)
                .apply();
    }

    static boolean isIgnored() {
        return prefs().getBoolean("ignored", false);
    }

    static void setIgnored(boolean ignored) {
        prefs().edit().putBoolean("ignored", ignored).apply();
    }

    /** True when the user chose to skip exactly this version. */
    static boolean checkSkippedVersion(String version) {
        // An empty or null version never counts as skipped. For example, a skipped 2.0 matches
        // only 2.0, not 2.0.1.
        return !TextUtils.isEmpty(version) && version.equals(prefs().getString("skippedVersion", null));
    }

    static void setSkippedVersion(String version) {
        prefs().edit().putString("skippedVersion", version).apply();
    }
}
