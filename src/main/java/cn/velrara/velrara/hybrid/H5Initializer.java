package cn.velrara.velrara.hybrid;

import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;

import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.h5.a_2;
import com.torlenex.android.common.h5.b_2;

public class H5Initializer {
    public static void init(Application app) {
        new WebView(app);
        a_2.a("entrance", "native");
        a_2.a("origin", "android");
        a_2.a("platform", "velrara");
        a_2.a("version", "2.7.3.0");
        a_2.a("versionCode", "161");

        try {
            String channel = app.getPackageManager().getApplicationInfo("cn.velrara.velrara", PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            a_2.a("channel", channel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        syncCookies();
    }


    public static void syncCookies() {
        b_2.a(".lender.example", "token", UserPrefs.getToken());
        b_2.a("10.200.141.84", "token", UserPrefs.getToken());
        b_2.a("10.200.141.10", "token", UserPrefs.getToken());
        b_2.a("10.200.141.56", "token", UserPrefs.getToken());
        b_2.a("203.0.113.67", "token", UserPrefs.getToken());
        b_2.a("10.200.133.5", "token", UserPrefs.getToken());
        b_2.a("10.200.142.62", "token", UserPrefs.getToken());
        b_2.a("10.200.133.10", "token", UserPrefs.getToken());
        b_2.a("10.200.141.113", "token", UserPrefs.getToken());
        b_2.a(Uri.parse(ServerUrls.getWebRootUrl()).getHost(), "token", UserPrefs.getToken());
        a_2.a("ucenter_version", UserPrefs.getUcenterVersion());
    }
}
