/*
 * Drives update checks and the update dialog through static state shared by all its methods. init
 * runs only in the app's main process: it records the application and checker, registers activity
 * lifecycle callbacks and starts a silent check. Each activity resume rechecks once the interval
 * has passed. It then compares the cached UpgradeInfo from UpgradeStore with the installed version
 * name and starts UpgradeDialogActivity according to the info's mode. checker and application stay
 * null until init, so checkUpdate and verifySignature need it called first.
 */
package com.torlenex.upgrade;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class UpgradeManager {

    static UpgradeChecker checker;

    static Application application;

    /**
     * Set on every create and resume, so it tracks the latest foreground activity.
     * showUpdateDialog opens the dialog from it.
     */
    static Activity currentActivity;

    static @LayoutRes int layoutRes = 0;

    /**
     * Starts at 0, so every resume rechecks until some check succeeds, because the current time
     * minus 0 far exceeds the interval.
     */
    static long lastCheckTime = 0;

    /**
     * Seconds; the default 600 becomes a 600,000 ms threshold when compared with lastCheckTime.
     */
    static int intervalSeconds = 600;    // 检查周期，为多少秒

    static void recheck() {
        checkUpdateSilently();
    }

    static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            application = activity.getApplication();
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
            // 距离上一次检查超过检查周期时
            // 重新获取更新
            if (System.currentTimeMillis() - lastCheckTime > intervalSeconds * 1000) {
                recheck();
            }

            UpgradeInfo<?> upgradeInfo = UpgradeStore.getUpgradeInfo();
            if (upgradeInfo != null) {
                String newVersion = upgradeInfo.version;
                String skippedVersion = upgradeInfo.version;
                String currentVersionName = currentVersionName();
                // 过滤不高于当前版本的版本号
                // 过滤已经跳过的版本号
                // 过滤掉不需要升级的页面
                if (compareVersions(newVersion, currentVersionName) > 0 && !UpgradeStore.isIgnored()
                        && !UpgradeStore.checkSkippedVersion(skippedVersion)
                        && !activity.getClass().isAnnotationPresent(SkipUpgradeCheck.class)
                        && !(activity instanceof UpgradeDialogActivity)) {
                    // Opens only for a strictly newer version that the store does not report as
                    // ignored or skipped, on an activity without SkipUpgradeCheck. The dialog
                    // activity itself is excluded, since its own resume would otherwise start
                    // another dialog.
                    showDialogIfNeeded(activity, upgradeInfo);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // 标注了CheckOnStop的当前页面停止时重新检查
            if (activity.getClass().isAnnotationPresent(CheckOnStop.class) && currentActivity == activity) {
                // A newly shown activity resumes before the previous one stops. The
                // currentActivity check therefore skips moves within the app and mainly fires when
                // the app leaves the foreground.
                recheck();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Chooses by mode whether to open the dialog. For ALWAYS and SILENT, an unready UpgradePolicy
     * gets prepare() and nothing is shown this time, leaving a later resume to try again. An
     * unknown mode shows nothing.
     */
    private static void showDialogIfNeeded(Activity activity, UpgradeInfo<?> upgradeInfo) {

        boolean show = false;

        String res = upgradeInfo.version;

        switch (upgradeInfo.mode) {

            case UpgradeInfo.MODE_NONE:
                show = true;
                break;

            case UpgradeInfo.MODE_ALWAYS:
                if (!UpgradePolicy.isReady()) {
                    UpgradePolicy.prepare();
                } else {
                    show = true;
                }
                break;

            case UpgradeInfo.MODE_WIFI:
                if (!UpgradeStore.isIgnored()) {
                    show = true;
                }
                break;

            case UpgradeInfo.MODE_CUSTOM:
                if (!UpgradeStore.checkSkippedVersion(res)) {
                    show = true;
                }
                break;

            case UpgradeInfo.MODE_SILENT:
                if (UpgradePolicy.isReady()) {
                    if (!UpgradeStore.checkSkippedVersion(res)) {
                        show = true;
                    }
                } else {
                    UpgradePolicy.prepare();
                }
                break;
            default:break;
        }

        if (show) {
            activity.startActivity(new Intent(activity, UpgradeDialogActivity.class));
            // Zero animations make the dialog activity appear without a transition.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Finds the running-process entry with this pid and compares its name with the package name,
     * which is the default main process name. A process such as ":remote", or no matching entry,
     * gives false.
     */
    public static boolean isMainProcess(Application application) {

        boolean isMainProcess = false;

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            try {
                if (appProcess.pid == pid) {
                    isMainProcess = application.getPackageName().equals(appProcess.processName);
                    break;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return isMainProcess;
    }

    public static void init(Application application, UpgradeChecker checker) {
        if (isMainProcess(application)) {
            UpgradeManager.application = application;
            UpgradeManager.checker = checker;
            // In any other process the statics stay null and no callbacks run.
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            checkUpdateSilently();
        }
    }

    public static void setLayoutRes(@LayoutRes int layoutRes) {
        UpgradeManager.layoutRes = layoutRes;
    }

    /**
     * 两次初始化之间的时间间隔尽可能大一些
     * 不设置默认为十分钟
     */
    public static void setIntervalSeconds(int sec) {
        intervalSeconds = sec;
    }

    /**
     * The checker's result is stored and timestamped only on success. The callback always receives
     * the value read back from UpgradeStore, so on failure it gets the stored info rather than the
     * failed result.
     */
    public static void checkUpdate(CheckCallback callback) {

        checker.requestCheck((success,upgradeInfo)->{
            if(success){
                lastCheckTime = System.currentTimeMillis();   // 记录上次检查时间
                UpgradeStore.saveUpgradeInfo(upgradeInfo);
            }
            callback.onResult(success,UpgradeStore.getUpgradeInfo());
        });

    }

    private static void checkUpdateSilently() {

        checker.requestCheck((success,upgradeInfo)->{
            if(success){
                lastCheckTime = System.currentTimeMillis();   // 记录上次检查时间

                // Replaces the cache and clears the ignore flag only when the result differs by
                // equals, so repeating an unchanged result keeps the user's ignore choice.
                if (!upgradeInfo.equals(UpgradeStore.getUpgradeInfo())) {
                    UpgradeStore.saveUpgradeInfo(upgradeInfo);   // 更新缓存
                    UpgradeStore.setIgnored(false);
                }
            }
        });
    }

    private static void warnNotInitialized() {
        UpgradeLog.logError("VersionUpgrade 在调用checkVersion(...)之前需要先调用setUpgradeInfoAdapter(...)");
    }

    /**
     * Get current version name, default is 0.
     *
     * @return version name.
     */
    static String currentVersionName() {
        // Falls back to "0" if the package is not found.
        String versionName = "0";
        try {
            versionName = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return versionName;
    }

    /**
     * Compares dotted version names part by part as numbers ("2.10.0" is newer than "2.7.3.0");
     * a missing part counts as 0.
     */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // A missing part counts as 0, so "1.0" and "1" compare equal. "1.beta" also equals "1.0"
        // because parsePart maps "beta" to 0.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parsePart(pa[i]) : 0;
            int y = i < pb.length ? parsePart(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        try {
            // Any text that is not an int becomes 0, including an oversized part such as
            // "99999999999".
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void showUpdateDialog() {
        // Clears the ignore flag and skipped version first, so the skip checks in
        // showDialogIfNeeded no longer block the dialog. An activity must have been created so
        // that currentActivity is set.
        UpgradeStore.setIgnored(false);
        UpgradeStore.setSkippedVersion(null);
        UpgradeInfo<?> upgradeInfo = UpgradeStore.getUpgradeInfo();
        if (upgradeInfo != null) {
            showDialogIfNeeded(currentActivity, upgradeInfo);
        }
    }
}
