/*
 * Static pass-throughs to android.util.Log. The overloads without a tag use "LogHelper", log and
 * logWithTag write at debug level, info at info level, and error and the e overloads at error
 * level. The Throwable forms log the full stack trace as the message.
 */
package base.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Logging through android.util.Log, plus saving a throwable's stack trace to a file.
 */
public class LogHelper {
    private static final String TAG = "LogHelper";

    /**
     * Directory under the app's files dir that saveToFile writes to.
     */
    private static final String CRASH_DIR = "crash";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable throwable) {
        // Log.getStackTraceString gives an empty string for null and for an UnknownHostException
        // in the cause chain, so such a throwable logs an empty message.
        Log.e(TAG, Log.getStackTraceString(throwable));
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, Log.getStackTraceString(throwable));
    }

    /**
     * Writes the stack trace to files/crash/fileName, replacing a file of that name.
     */
    public static void saveToFile(Throwable throwable, String fileName, Context context) {
        File dir = new File(context.getFilesDir(), CRASH_DIR);
        // A failed mkdirs surfaces as the IOException below, which is logged rather than thrown.
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, fileName))) {
            writer.write(Log.getStackTraceString(throwable));
        } catch (IOException e) {
            Log.e(TAG, "saveToFile " + fileName, e);
        }
    }
}
