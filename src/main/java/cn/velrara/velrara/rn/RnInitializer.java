/*
 * Sets up React Native bundle loading at app start. It reads comma-separated debug module names
 * from ConfigStore and configures the BundleManager2 singleton with them. It also registers a
 * remote loader that fetches the bundle list and a provider of native handler modules.
 * refreshBundles ends the chain, so it is called only after both are registered.
 */
package cn.velrara.velrara.rn;

import android.app.Application;

import cn.velrara.velrara.common.ReactDebugConfig;
import cn.velrara.velrara.net.api.AppUpdateApi;
import cn.velrara.velrara.net.api2.AppApi;
import cn.velrara.velrara.net.client.ApiClient2;
import cn.velrara.velrara.rn.handler.Rn2NativeAccountUtilHandler;
import cn.velrara.velrara.rn.handler.Rn2NativeBridgeHandler;
import cn.velrara.velrara.rn.handler.Rn2NativeContactChooserHandler;
import cn.velrara.velrara.rn.handler.Rn2NativeImgChoseHandler;
import cn.velrara.velrara.rn.handler.Rn2NativeShareHandler;
import cn.velrara.velrara.util.ApiCallback;

import com.torlenex.android.common.config.ConfigStore;
import com.torlenex.android.rn.BundleInfo;
import com.torlenex.android.rn.BundleListLoader;
import com.torlenex.android.rn.BundleManager2;

import java.util.ArrayList;
import java.util.List;

public class RnInitializer {
    public static void init(Application app) {
        startReactNative(app);
    }

    private static void startReactNative(Application app) {
        // For example, a stored "a,b" splits into {"a","b"}, and the empty default splits into one
        // empty string.
        String debugBundlesStr = ConfigStore.getString(ReactDebugConfig.debugModulesKey, "");
        final String[] debugBundles = debugBundlesStr.split(",");
        BundleManager2.getInstance().init(app).setDebugMode(true)
                .addDebugBundles(debugBundles)
                .setRemoteLoader((BundleListLoader) callback -> ApiClient2.request(AppApi.getAppList(1), new ApiCallback<List<AppUpdateApi.UpdateConfig.Bundle2>>() {
                    @Override
                    public void onSuccess(List<AppUpdateApi.UpdateConfig.Bundle2> model) {
                        // Each server entry becomes one BundleInfo with name, version and url
                        // copied and enabled forced to true; three entries give three enabled
                        // bundles.
                        ArrayList<BundleInfo> bundles = new ArrayList<>();
                        for (AppUpdateApi.UpdateConfig.Bundle2 bundle : model) {
                            BundleInfo info = new BundleInfo();
                            info.moduleName = bundle.name;
                            info.version = bundle.version;
                            info.url = bundle.url;
                            info.enabled = true;
                            bundles.add(info);
                        }
                        callback.onBundlesLoaded(true, bundles);
                    }

                    @Override
                    public void onFailure(String error) {
                        // Failure reports false with a null list; the error text is not passed on.
                        callback.onBundlesLoaded(false, null);
                    }
                }))
                .setModuleProvider(context -> {
                    ArrayList handlers = new ArrayList<>();
                    handlers.add(new Rn2NativeAccountUtilHandler(context));
                    handlers.add(new Rn2NativeBridgeHandler(context));
                    handlers.add(new Rn2NativeContactChooserHandler(context));
                    handlers.add(new Rn2NativeImgChoseHandler(context));
                    handlers.add(new Rn2NativeShareHandler(context));
                    return handlers;
                })
                .refreshBundles();
    }

}
