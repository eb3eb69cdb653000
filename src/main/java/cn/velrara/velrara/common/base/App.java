/*
 * Application start-up, run once per process, with most of the set-up limited to the main process.
 */
package cn.velrara.velrara.common.base;

import com.lanlevia.xbehavior.sdk.LanleViaAgent;
import com.torlenex.android.common.modulize.BaseApplication;
import com.torlenex.android.common.util.AppContext;
import com.torlenex.android.router.RouterConfig;
import com.torlenex.android.router.build.AddressList;

import cn.velrara.velrara.common.LoginStateManager;
import cn.velrara.velrara.common.config.AppConfig;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.hybrid.H5Initializer;
import cn.velrara.velrara.net.client.ClientInitializer;
import cn.velrara.velrara.push.PushManager;
import cn.velrara.velrara.rn.RnInitializer;
import cn.velrara.velrara.router.RouterHelper;
import cn.velrara.velrara.util.AppUpgradeUtil;
import cn.velrara.velrara.util.error.CrashReporter;

/**
 * The Application. Sets up, in the order they depend on each other, the environment's URLs, the
 * current-activity tracking, crash reporting, the HTTP client, the router, the login state, the
 * web pages, React Native, push, the upgrade check and behaviour tracking.
 */
public class App extends BaseApplication {
    public static App instance;

    @Override
    public void onCreate() {
        // instance is set before super.onCreate, so anything the base class starts can already
        // reach App.instance, which AppConfig's preferences need.
        instance = this;
        super.onCreate();
        // The URLs are fixed before the HTTP client and everything else below that builds
        // requests.
        ServerUrls.applyEnvironment();
        AppContext.init(this);
        // Other processes of the app stop here, having set up only the URLs and AppContext; every
        // later step runs in the main process only.
        if (!AppContext.isMainProcess()) {
            return;
        }
        CrashReporter.install();
        ClientInitializer.init();
        RouterConfig config = RouterConfig.getInstance();
        // The router first learns the annotated route classes; RouterHelper is then installed to
        // rewrite routes.
        config.setRouteClasses(AddressList.getAnnotatedClasses());
        config.setRouteRewriter(new RouterHelper());
        LoginStateManager.init(this);
        H5Initializer.init(this);
        RnInitializer.init(this);
        PushManager.getInstance().initPush(this, AppConfig.getChannel(this));
        AppUpgradeUtil.checkAppUpdate(this);
        LanleViaAgent.init(this);
    }
}
