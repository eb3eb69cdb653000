/*
 * Answers whether a package is present on the device by asking PackageManager for its info and
 * treating NameNotFoundException as absent; three shortcuts pass fixed package ids to that same
 * check.
 */
package cn.velrara.velrara.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallUtil {


    /**
     * 检查 应用是否安装
     *
     * @param packageName "com.android.xxx"
     * @return 返回true 已安装,返回false 未安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // Only whether this lookup succeeds or throws matters; the returned info is discarded,
            // and GET_ACTIVITIES only widens what would be fetched.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;

    }

    public static boolean isWeChatInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    public static boolean isQqInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeiboInstalled(Context context) {
        return isAppInstalled(context, "com.sina.weibo");
    }
}
