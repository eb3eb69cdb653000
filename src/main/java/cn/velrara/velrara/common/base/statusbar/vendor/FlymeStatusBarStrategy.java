/*
 * Toggles dark status bar icons through reflection on hidden fields of WindowManager.LayoutParams.
 * It reads a static flag bit, sets or clears that bit in an instance flags field of the window's
 * current attributes, and writes the attributes back. Where those fields do not exist the
 * reflection throws and false is returned.
 */
package cn.velrara.velrara.common.base.statusbar.vendor;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import cn.velrara.velrara.common.base.statusbar.StatusBarStrategy;

import java.lang.reflect.Field;

public class FlymeStatusBarStrategy implements StatusBarStrategy {
    @Override
    public boolean setDarkStatusIcon(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) works because the flag is a static field, while the flags value is
                // read from lp. For example, with bit 4 and value 1, dark gives 1|4 = 5 and light
                // gives 5 & ~4 = 1, and other bits are left untouched.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Editing lp alone does not update the window; setAttributes makes the window
                // apply the changed parameters.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                System.out.println("NOT FLYME");
            }
        }
        return result;
    }
}
