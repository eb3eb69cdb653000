/*
 * Builds the list of app stores available on the device and an intent that opens an app's store
 * page. getMarketApps first collects packages that declare an APP_MARKET activity, appends a fixed
 * set of common store packages not already found, then passes all of them to
 * resolveLauncherActivities. That method keeps only packages that have a launcher activity, which
 * drops uninstalled ones. Each remaining activity becomes a MarketAppInfo with its logo, icon and
 * label.
 */
package cn.velrara.velrara.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import cn.velrara.velrara.net.model.MarketAppInfo;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {

    public static List<MarketAppInfo> getMarketApps(Context context) {
        List<MarketAppInfo> marketApps = new ArrayList<>();

        List<String> topMarketPackages = new ArrayList<>();
        topMarketPackages.add("com.xiaomi.market");
        topMarketPackages.add("com.qihoo.appstore");
        topMarketPackages.add("com.wandoujia.phoenix2");
        topMarketPackages.add("com.tencent.android.qqdownloader");
        topMarketPackages.add("com.taptap");
        topMarketPackages.add("com.huawei.appmarket");
        topMarketPackages.add("com.oppo.market");
        topMarketPackages.add("com.lenovo.leos.appstore");
        topMarketPackages.add("com.baidu.appsearch");
        topMarketPackages.add("com.yingyonghui.market");
        topMarketPackages.add("com.dragon.android.pandaspace");


        List<String> allPackageNames = new ArrayList<>();


        // A null context yields an empty list rather than an exception.
        if (context != null) {
            // 获取系统中已安装的各类市场
            Intent testIntent = new Intent();
            testIntent.setAction(Intent.ACTION_MAIN);
            testIntent.addCategory("android.intent.category.APP_MARKET");
            List<ResolveInfo> installedMarkets = context.getPackageManager().queryIntentActivities(testIntent, 0);
            int size = installedMarkets.size();
            for (int i = 0; i < size; i++) {
                // Starts empty so that an entry whose lookup throws is skipped by the isEmpty
                // check below.
                String installPkgName = "";
                try {
                    ResolveInfo installedMarket = installedMarkets.get(i);
                    installPkgName = installedMarket.activityInfo.packageName;
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
                if (!TextUtils.isEmpty(installPkgName)) {
                    allPackageNames.add(installPkgName);
                }
            }

            // 去除已安装的后，将常用市场添加到list中
            topMarketPackages.removeAll(allPackageNames);
            // Because the already-found packages were removed from the fixed list first, no
            // package appears in both halves, and the installed stores stay at the front in query
            // order.
            allPackageNames.addAll(topMarketPackages);

            // 获取各市场的信息
            List<ActivityInfo> infos = resolveLauncherActivities(allPackageNames, context);
            for (ActivityInfo info : infos) {
                MarketAppInfo appInfo = new MarketAppInfo();
                appInfo.packageName = info.packageName;
                appInfo.logo = info.loadLogo(context.getPackageManager());
                appInfo.icon = info.loadIcon(context.getPackageManager());
                appInfo.label = info.loadLabel(context.getPackageManager());
                marketApps.add(appInfo);
            }
        }

        return marketApps;
    }

    /**
     * Returns at most one ActivityInfo per package, the first launcher activity the PackageManager
     * reports, in the order of packageNameList.
     */
    private static List<ActivityInfo> resolveLauncherActivities(List<String> packageNameList, Context context) {
        List<ActivityInfo> ret = new ArrayList<ActivityInfo>();
        // search the apps
        for (String packageName : packageNameList) {
            PackageManager pm = context.getPackageManager();
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageName);
            List<ResolveInfo> actList = pm.queryIntentActivities(resolveIntent, 0 /** no flags */
            );
            // An empty result means the package is not installed or has no launcher entry, so it
            // is left out.
            if (actList.size() > 0) {
                ret.add(actList.get(0).activityInfo);
            }
        }
        return ret;
    }




    public static Intent buildMarketIntent(String appId, String pkgName) {
        Intent intent = null;
        try {
            if (TextUtils.isEmpty(appId)) {
                return null;
            }
            Uri uri = Uri.parse("market://details?id=" + appId);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(pkgName)) {
                intent.setPackage(pkgName);
            }
            // NEW_TASK lets callers start the intent from a non-Activity Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return intent;
    }

}
