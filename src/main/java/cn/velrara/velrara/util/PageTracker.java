package cn.velrara.velrara.util;

import android.app.Activity;

import com.torlenex.android.common.util.AppContext;

/**
 * Names the page the user was on, for crash reports.
 */
public class PageTracker {

    /**
     * The class name of the last resumed activity (empty before any has resumed), ending in a line
     * break like the other lines of the report.
     */
    public static String getPageInfo() {
        Activity activity = AppContext.getCurrentActivity();
        return (activity == null ? "" : activity.getClass().getName()) + '\n';
    }
}
