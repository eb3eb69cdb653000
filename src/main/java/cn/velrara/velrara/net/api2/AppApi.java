/*
 * Wraps the app-manager calls with a fixed tenant id, version label and platform, and routes each
 * one through ThreadSwitcher.
 */
package cn.velrara.velrara.net.api2;

import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.net.ThreadSwitcher;
import cn.velrara.velrara.net.api.AppUpdateApi;
import cn.velrara.velrara.net.client.ApiClient;
import cn.velrara.velrara.net.model.AppUpdateModel;

import com.torlenex.android.common.util.ChannelUtil;

import io.reactivex.Observable;

import java.util.List;

/**
 * App-manager calls (upgrade check and React Native bundles). Their answers come in the
 * {"code":"200","data":...} envelope that ApiClient.getAppUpdateApi() unwraps.
 */
public class AppApi {
    private static final String TENANT_APP_ID = "velrara";
    /**
     * This same string is sent as the version by both checkAppUpdate and getAppList.
     */
    private static final String VERSION = "2.7.3.0";
    private static final String PLATFORM = "android";

    /**
     * The app-manager API sits under the main base URL, so pointing the app at a server with
     * ServerUrls.setBaseUrl points both.
     */
    public static String getAppManagerBaseUrl() {
        // baseUrl is read on every call, so a later setBaseUrl changes the result. The trailing
        // slash is needed for a Retrofit base URL.
        return ServerUrls.baseUrl + "/appmanager/";
    }

    public static Observable<AppUpdateModel> checkAppUpdate() {
        // The argument order differs between calls: getAppUpdate takes tenant, version, channel
        // and platform, while getBundles takes version, tenant, platform and status.
        return ThreadSwitcher.applySchedulers(ApiClient.getAppUpdateApi()
                .getAppUpdate(TENANT_APP_ID, VERSION, ChannelUtil.getChannel(), PLATFORM));
    }

    /**
     * status is forwarded to getBundles unchanged.
     */
    public static Observable<List<AppUpdateApi.UpdateConfig.Bundle2>> getAppList(int status) {
        return ThreadSwitcher.applySchedulers(ApiClient.getAppUpdateApi()
                .getBundles(VERSION, TENANT_APP_ID, PLATFORM, status));
    }
}
