/*
 * Writes error and warning messages under the "Upgrade" tag, only while the static enabled flag,
 * initially false, is true.
 */
package com.torlenex.upgrade;

import android.util.Log;

public class UpgradeLog{

    public static final String TAG = "Upgrade";

    public static boolean enabled = false;

    public static void logError(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void logWarning(String msg) {
        if (enabled) {
            Log.w(TAG, msg);
        }
    }
}
