package cn.velrara.velrara.util;

import android.view.Window;
import android.view.WindowManager;

/**
 * Window flags for pages that draw behind a coloured or transparent status bar (Android 5.0+).
 */
public class WindowUtil {

    /**
     * Drops the translucent-status flag, which would otherwise override the status bar colour.
     */
    public static void applyLayoutFlags(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Lets the window draw the system bar backgrounds, so setStatusBarColor takes effect.
     */
    public static void applyStatusBarFlags(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }
}
