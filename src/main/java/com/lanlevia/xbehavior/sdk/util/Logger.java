package com.lanlevia.xbehavior.sdk.util;

import android.util.Log;

/**
 * Log output of the SDK under one tag; debug lines only when the "LanleVia" tag is loggable at
 * DEBUG (adb shell setprop log.tag.LanleVia DEBUG).
 */
public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void e(String message) {
        Log.e(tag, String.valueOf(message));
    }

    public void debug(String message) {
        if (isDebugEnabled()) {
            Log.d(tag, message);
        }
    }

    public void error(Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable("LanleVia", Log.DEBUG);
    }
}
