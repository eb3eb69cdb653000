/*
 * Contract for each vendor strategy: apply dark or light icons and report whether that worked.
 */
package cn.velrara.velrara.common.base.statusbar;

import android.app.Activity;

public interface StatusBarStrategy {
    boolean setDarkStatusIcon(Activity activity, boolean dark);
}
