/*
 * Toggles dark status bar icons by reflection. It looks up a vendor LayoutParams class and its
 * public static dark-mode flag, then calls setExtraFlags(int, int) on the window's runtime class.
 * A missing class, field or method throws, is caught, and yields false, so the caller moves on to
 * another strategy.
 */
package cn.velrara.velrara.common.base.statusbar.vendor;

import android.app.Activity;
import android.view.Window;

import cn.velrara.velrara.common.base.statusbar.StatusBarStrategy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MiuiStatusBarStrategy implements StatusBarStrategy {
    @Override
    public boolean setDarkStatusIcon(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    // Passing the same flag in both arguments turns it on. Passing 0 with the flag
                    // as the second argument turns off only that flag.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                System.out.println("NOT MIUI");
            }
        }
        return result;
    }
}
