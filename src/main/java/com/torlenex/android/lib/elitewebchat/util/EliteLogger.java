/*
 * Static log switch for the chat library: info lines are written only while debug is on, errors
 * always, both under the tag last given to setDebug.
 */
package com.torlenex.android.lib.elitewebchat.util;

import android.util.Log;

/**
 * The chat library's log: info only in debug mode (WebChatHelper.setDebug), errors always.
 */
public class EliteLogger {
    private static boolean debug;
    /**
     * Used as the tag until setDebug replaces it.
     */
    private static String tag = "EliteWebChat";

    public static void setDebug(boolean debug, String tag) {
        EliteLogger.debug = debug;
        EliteLogger.tag = tag;
    }

    public static void info(String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void error(String msg) {
        Log.e(tag, msg);
    }
}
