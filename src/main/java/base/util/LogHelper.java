/*
 * Two static pass-throughs under the caller's tag: log at debug level, error at error level.
 */
package base.util;

import android.util.Log;

/**
 * Logging through android.util.Log.
 */
public class LogHelper {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
