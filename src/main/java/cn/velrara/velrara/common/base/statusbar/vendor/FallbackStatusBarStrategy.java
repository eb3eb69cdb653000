/*
 * One StatusBarStrategy implementation; its return value tells whether the icon colour was
 * actually set.
 */
package cn.velrara.velrara.common.base.statusbar.vendor;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import cn.velrara.velrara.common.base.statusbar.StatusBarStrategy;

/**
 * The platform way from Android 6.0 on: the light-status-bar flag draws dark icons. Older systems
 * have no such flag, so it reports false there.
 */
public class FallbackStatusBarStrategy implements StatusBarStrategy {
    @Override
    public boolean setDarkStatusIcon(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        // With no window there is nothing to change, and below API 23 the flag does not exist.
        // Both cases leave the window untouched and report false.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = window.getDecorView();
        // Only the light-status-bar bit is toggled; the other system UI flags are read back and
        // kept.
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        return true;
    }
}
