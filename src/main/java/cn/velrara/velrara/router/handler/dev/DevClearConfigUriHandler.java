package cn.velrara.velrara.router.handler.dev;

import android.os.Handler;
import android.support.annotation.Keep;

import com.torlenex.android.common.config.ConfigStore;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.UriPattern;

/**
 * Undoes fyd://set_config: drops every developer setting, then, like it, ends the process so that
 * the next start runs without them.
 */
@UriPattern(uris = "fyd://clear_config")
public class DevClearConfigUriHandler {

    @Keep
    public static void start(final Router r) {
        ConfigStore.clear();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 200);
    }
}
