/*
 * Logs errors that are caught and survived, and puts a crash handler in front of whatever default
 * uncaught-exception handler was set before it, so the two run as a chain.
 */
package com.torlenex.android.common.log;

import android.util.Log;

/**
 * One place for errors the code catches and goes on from, and the hook for uncaught ones.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    /**
     * Logs a caught error with its stack trace; the caller carries on.
     */
    public static void report(Throwable throwable) {
        Log.e(TAG, "caught error", throwable);
    }

    /**
     * Installs the handler as the default uncaught-exception handler. The handler runs first, then
     * the handler that was installed before it, so the process still ends as usual.
     */
    public static void setCrashHandler(final CrashHandler handler) {
        // The old default is read before it is replaced; otherwise it would be lost. Calling this
        // twice chains both handlers, because the second call captures the first wrapper as
        // previous.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                handler.onCrash(thread, throwable);
            } catch (Throwable e) {
                Log.e(TAG, "crash handler failed", e);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public interface CrashHandler {
        void onCrash(Thread thread, Throwable throwable);
    }
}
