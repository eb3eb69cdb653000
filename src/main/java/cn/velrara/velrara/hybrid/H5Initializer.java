/*
 * Prepares the in-app web pages. It registers fixed and runtime parameters with H5Params and sets
 * the user's token as a cookie for a list of hosts. init takes the Application and ends by calling
 * syncCookies. syncCookies reads the token afresh on each call, so calling it again after the
 * token changes pushes the new value to every host.
 */
package cn.velrara.velrara.hybrid;

import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;

import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.h5.H5Params;
import com.torlenex.android.common.h5.H5Cookies;

public class H5Initializer {
    public static void init(Application app) {
        new WebView(app);
        H5Params.put("entrance", "native");
        H5Params.put("origin", "android");
        H5Params.put("platform", "velrara");
        H5Params.put("version", "2.7.3.0");
        H5Params.put("versionCode", "161");

        try {
            // Reads the UMENG_CHANNEL meta-data of the package named here. Only
            // NameNotFoundException is caught; in that case no channel parameter is set and init
            // still goes on to sync cookies.
            String channel = app.getPackageManager().getApplicationInfo("cn.velrara.velrara", PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            H5Params.put("channel", channel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        syncCookies();
    }


    public static void syncCookies() {
        // Each host gets a cookie named token with the same value. The last entry follows whatever
        // host ServerUrls.getWebRootUrl() returns at call time.
        H5Cookies.setCookie(".lender.example", "token", UserPrefs.getToken());
        H5Cookies.setCookie("10.200.141.84", "token", UserPrefs.getToken());
        H5Cookies.setCookie("10.200.141.10", "token", UserPrefs.getToken());
        H5Cookies.setCookie("10.200.141.56", "token", UserPrefs.getToken());
        H5Cookies.setCookie("203.0.113.67", "token", UserPrefs.getToken());
        H5Cookies.setCookie("10.200.133.5", "token", UserPrefs.getToken());
        H5Cookies.setCookie("10.200.142.62", "token", UserPrefs.getToken());
        H5Cookies.setCookie("10.200.133.10", "token", UserPrefs.getToken());
        H5Cookies.setCookie("10.200.141.113", "token", UserPrefs.getToken());
        H5Cookies.setCookie(Uri.parse(ServerUrls.getWebRootUrl()).getHost(), "token", UserPrefs.getToken());
        // The ucenter_version parameter is refreshed together with the cookies on every sync.
        H5Params.put("ucenter_version", UserPrefs.getUcenterVersion());
    }
}
