/*
 * Switches the status bar icons between dark and light by trying the strategies behind
 * StatusBarStrategy and remembering which one worked. applyDarkStatusBar probes on its first
 * successful call and stores the winning mode in the static cachedMode. Every later call goes
 * straight to applyModeWithIconFlag with that mode. applyMode and applyModeLight skip probing and
 * apply a mode the caller already holds, such as one returned by applyDarkStatusBar. Detection
 * tries only MiuiStatusBarStrategy and then FallbackStatusBarStrategy, so MODE_FLYME is reached
 * only when a caller passes it in.
 */
package cn.velrara.velrara.common.base.statusbar;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.statusbar.vendor.FallbackStatusBarStrategy;
import cn.velrara.velrara.common.base.statusbar.vendor.FlymeStatusBarStrategy;
import cn.velrara.velrara.common.base.statusbar.vendor.MiuiStatusBarStrategy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/*
 * 设置状态栏图标颜色<p>
 * 小米MIUI、魅族FLYME通过反射的方式设置<br>
 * 检测到的模式缓存下来<br>
 */
public class StatusBarHelper {

    /**
     * SOURCE retention means the annotation only guides lint checks of int arguments and return
     * values. It is gone at runtime, so any int still compiles.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_NONE, MODE_TRANSPARENT, MODE_MIUI, MODE_FLYME, MODE_FALLBACK})
    public @interface StatusBarMode {
    }

    public static final int MODE_TRANSPARENT = -1;//透明
    public static final int MODE_MIUI = 1;
    public static final int MODE_FLYME = 2;
    public static final int MODE_FALLBACK = 3;
    public static final int MODE_NONE = 0;

    /**
     * This field is static, so one detected mode serves every activity for the life of the
     * process. MODE_NONE means nothing is cached yet. MODE_TRANSPARENT is never stored here, so a
     * device where both strategies fail is probed again on every call.
     */
    protected static int cachedMode = MODE_NONE;//现暂时缓存下来

    @StatusBarMode
    public static int applyDarkStatusBar(Activity activity, boolean isDark) {
        // On a cache hit nothing is probed: the stored strategy is re-run with the requested icon
        // shade and the same mode is returned.
        if (cachedMode != MODE_NONE) {
            applyModeWithIconFlag(activity, cachedMode, isDark);
            return cachedMode;
        } else {
            // Below Lollipop nothing is attempted and MODE_NONE is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MiuiStatusBarStrategy miuiStatusBarStrategy = new MiuiStatusBarStrategy();
                // setDarkStatusIcon both tests and applies. A true return means the icons have
                // already been switched, so only the mode needs recording.
                if (miuiStatusBarStrategy.setDarkStatusIcon(activity, isDark)) {
                    cachedMode = MODE_MIUI;
                } else {
                    FallbackStatusBarStrategy fallbackStatusBarStrategy = new FallbackStatusBarStrategy();
                    if (fallbackStatusBarStrategy.setDarkStatusIcon(activity, isDark)) {
                        cachedMode = MODE_FALLBACK;
                    } else {
                        // Both strategies failed, so the bar gets colorPrimaryDark instead of
                        // switched icons, and MODE_TRANSPARENT is returned without being cached.
                        // Passing that result to applyMode later sets the transparent colour, not
                        // colorPrimaryDark.
                        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
                        return MODE_TRANSPARENT;
                    }
                }
            } else {
                cachedMode = MODE_NONE;
            }
            return cachedMode;
        }
    }

    public static void applyMode(Activity activity, @StatusBarMode int mode) {
        applyModeWithIconFlag(activity, mode, true);
    }

    public static void applyModeLight(Activity activity, @StatusBarMode int mode) {
        applyModeWithIconFlag(activity, mode, false);
    }

    /**
     * Dispatches on mode, where colorFlag true asks for dark icons. MODE_NONE does nothing, and so
     * does MODE_TRANSPARENT below Lollipop. MODE_TRANSPARENT ignores colorFlag. Each call builds a
     * fresh strategy object, because the strategies keep no state.
     */
    private static void applyModeWithIconFlag(Activity activity, @StatusBarMode int mode,
                                              boolean colorFlag) {
        if (mode == MODE_MIUI) {
            new MiuiStatusBarStrategy().setDarkStatusIcon(activity, colorFlag);
        } else if (mode == MODE_FLYME) {
            new FlymeStatusBarStrategy().setDarkStatusIcon(activity, colorFlag);
        } else if (mode == MODE_FALLBACK) {
            new FallbackStatusBarStrategy().setDarkStatusIcon(activity, colorFlag);
        } else if (mode == MODE_TRANSPARENT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.transparent));
        }
    }
}
