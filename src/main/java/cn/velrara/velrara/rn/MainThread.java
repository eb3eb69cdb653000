/*
 * Both methods forward to one Handler bound to the main Looper.
 */
package cn.velrara.velrara.rn;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread, e.g. from React Native's module threads.
 */
public class MainThread {

    /**
     * Created when the class loads; Looper.getMainLooper() can be read from any thread, so the
     * first call may come from anywhere.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Enqueues and returns at once, so the runnable runs later even when the caller is already on
     * the main thread.
     */
    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
