/*
 * Holds the environment name, two fixed values and two flags. The guide flag lives in the private
 * "AppConfig" preferences file and survives restarts. offlineMode is a static field that lasts
 * only for this process.
 */
package cn.velrara.velrara.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.velrara.velrara.common.base.App;

import com.torlenex.android.common.util.ChannelUtil;

/**
 * App-wide settings: the server environment, the channel and product id sent to the backend, the
 * first-run flag kept across runs and the offline flag of this run.
 */
public class AppConfig {

    /**
     * The name of the preferences file; guideShowed is the key inside it.
     */
    private static final String prefsFileName = "AppConfig";
    private static final String guideShowed = "guideShowed";

    /**
     * The product id this app sends to the backend.
     */
    private static final String PRODUCT_ID = "velrara";

    /**
     * Name of the server environment; ServerUrls.applyEnvironment() points the URLs at it. Never
     * null ("release" builds and "online_out" both use the production servers).
     */
    public static String currentEnv = "release";

    private static boolean offlineMode;

    /**
     * App.instance must already be set.
     */
    private static SharedPreferences getPrefs() {
        // Reads App.instance on every call, so any preference access before App.onCreate has set
        // it throws a NullPointerException.
        return App.instance.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    /**
     * The distribution channel written into the APK (META-INF/TrcChannel-&lt;channel&gt;), or
     * "official" when there is none.
     */
    public static String getChannel(Context context) {
        // Delegates to ChannelUtil; App passes this value to the push set-up at start.
        return ChannelUtil.readChannelFromApk(context);
    }

    public static String getProductId() {
        return PRODUCT_ID;
    }

    /**
     * True once the first-run guide has been finished; the launcher then goes straight to the main
     * screen.
     */
    public static boolean isGuideShowed() {
        // Defaults to false on a first install or after the app data is cleared.
        return getPrefs().getBoolean(guideShowed, false);
    }

    public static void setGuideShowed() {
        // apply writes to disk asynchronously, but later reads in the same process see the new
        // value at once.
        getPrefs().edit().putBoolean(guideShowed, true).apply();
    }

    /**
     * Set while a preloaded hot-fix patch waits for a restart. Kept in memory only: the restart
     * that applies the patch ends it. It may be called before App.instance exists.
     */
    public static void setOfflineMode(boolean offline) {
        offlineMode = offline;
    }

    /**
     * Debug switch for crash reports: true would only log them instead of uploading. Off in this
     * build.
     */
    public static boolean isAlwaysFalse() {
        return false;
    }
}
