/*
 * Holds the process-wide Application and tracks the most recently resumed Activity through a
 * lifecycle callback that init registers. init must run first, typically from
 * Application.onCreate. Before that, getApplication returns null, the activity fields stay unset,
 * and isMainProcess throws on the null application. The resume and pause callbacks keep resumed
 * true only between an activity's onResume and its onPause.
 */
package com.torlenex.android.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.torlenex.android.common.log.ErrorReporter;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class AppContext {

    private static Application application;

    public static Application getApplication() {
        return application;
    }

    /**
     * Set on each resume and not cleared by the pause or destroy callbacks, so after an activity
     * closes it can still point at that activity.
     */
    static Activity currentActivity;
    // 代表当前Activity是否可见
    private static boolean resumed;

    @Nullable
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static boolean isResumed() {
        return resumed;
    }

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
            resumed = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // The current activity stays in place here, so callers should check isResumed to know
            // whether it is still in the foreground.
            resumed = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static void init(Application application) {
        AppInitializer.initialize(application);
        AppContext.application = application;
        // Registration only sees later lifecycle events, so an activity already resumed before
        // init is not recorded until its next resume.
        AppContext.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Finds the running process whose pid matches this one and compares its name with the package
     * name. The default process carries the package name, so a separately named process yields
     * false. It also returns false when the service or the list is null or no entry matches. An
     * exception on one entry is reported and the loop moves on.
     */
    public static boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
            if (runningAppProcessInfoList != null) {
                for (final ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
                    try {
                        if (appProcess.pid == pid) {
                            return AppContext.getApplication().getPackageName().equals(appProcess.processName);
                        }
                    } catch (Exception ignored) {
                        ErrorReporter.report(ignored);
                    }
                }
            }
        }
        return false;
    }
}
