/*
 * Application stub that installs MultiDex and configures the Sophix hot-patch manager inside
 * attachBaseContext, ahead of the App class named by the SophixEntry annotation. The patch-status
 * callback logs a successful load and, when a patch needs a restart to apply, switches the app
 * into offline mode through AppConfig.
 */
package cn.velrara.velrara.common.base;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;

import base.log.LogHelper;

import cn.velrara.velrara.common.config.AppConfig;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;

/**
 * Sophix入口Application
 * <p>
 * Sophix入口类，专门用于初始化Sophix。
 * 此类必须继承自SophixApplication，onCreate方法不需要实现。
 * SophixEntry中设为真正的Application类。
 */

public class SophixStubApplication extends SophixApplication {
    /**
     * These three values are passed to setSecretMetaData in initSophix.
     */
    public static final String SOPHIX_RSA_SECRET = "YOUR_SOPHIX_RSA_SECRET";
    public static final String SOPHIX_APP_ID = "YOUR_SOPHIX_APP_ID";
    public static final String SOPHIX_APP_SECRET = "YOUR_SOPHIX_APP_SECRET";
    private final String TAG = "SophixStubApplication";
    private Handler handler = new Handler();

    // 此处SophixEntry应指定真正的Application
    @SophixEntry(App.class)
    @Keep
    static class RealApplicationStub {}

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // MultiDex goes in first so secondary dex files are already loadable when initSophix runs.
        MultiDex.install(base);
        initSophix();
    }

    /**
     * initialize
     */
    private void initSophix() {
        final String appVersion = "2.7.3.0";

        // initialize comes last so every setting in the chain is applied first; debug is off, full
        // logging is on and no AES key is set.
        SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData(SOPHIX_APP_ID, SOPHIX_APP_SECRET, SOPHIX_RSA_SECRET)
                .setEnableDebug(false)
                .setEnableFullLog()
                .setAesKey(null)
                .setPatchLoadStatusStub((mode, code, info, handlerPatchVersion) -> {
                    // 补\u4E01加载回调
                    if (code == 1) {
                        // 表明补\u4E01加载成功
                        LogHelper.log(TAG, "sophix load patch success! 补\u4E01加载成功");

                    } else if (code == 12) {
                        // 补丁需重启后生效
                        LogHelper.log(TAG, "sophix preload patch success. restart app to make effect.补\u4E01需重启后才能加载");
                        // Offline mode is turned on only for the restart-required status; a
                        // successful load just logs, and any other code does nothing.
                        AppConfig.setOfflineMode(true);
                    }
                }).initialize();
    }
}
