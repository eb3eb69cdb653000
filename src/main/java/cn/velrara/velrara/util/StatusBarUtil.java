/*
 * Colors the status bar below API 21 by making the bar translucent and adding a colored view of
 * status-bar height to the window's decor view. It also makes the content root fit system windows,
 * so the content is padded below that view. On API 21 and above, setTranslucentStatus does
 * nothing.
 */
package cn.velrara.velrara.util;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class StatusBarUtil {
    public static View createStatusBarView(Activity activity, int color) {
        int statusBarHeight = getStatusBarHeight(activity);
        View statusView = new View(activity);
        LinearLayout.LayoutParams src = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusView.setLayoutParams(src);
        statusView.setBackgroundColor(color);
        return statusView;
    }


    public static void setTranslucentStatus(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
            View statusBarView = createStatusBarView(activity, color);
            decorViewGroup.addView(statusBarView);

            ViewGroup rootView = (ViewGroup)
                    ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // Without this the content would draw under the translucent bar and the added view;
            // the padding goes on the first child of the content frame.
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param activity Activity
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        // Looks up the framework's status_bar_height dimension by name in the android package.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelOffset(resId);
        Log.i("status bar ", "height :" + statusBarHeight);
        // Two pixels are added to the framework value, so a value of 72 is returned as 74.
        return statusBarHeight + 2;
    }

}
