/*
 * Stand-in for the Rong IM SDK (served by no registry). An IM service is not rebuilt: a client
 * connects with any token, and a message sent is stored in its conversation and handed back to the
 * receive listener as the answer. There is no conversation screen.
 */
package io.rong.imkit.utils;

import android.app.ActivityManager;
import android.content.Context;

public class SystemUtils {
    /** The name of the process this runs in, or null. */
    public static String getCurProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == android.os.Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return null;
    }
}
