package cn.velrara.velrara.router.interceptor;

import android.os.Bundle;

import cn.velrara.velrara.common.config.UserPrefs;

import com.torlenex.android.router.Interceptor;
import com.torlenex.android.router.Router;

/**
 * Lets a route through only for a logged-in user. Otherwise the login page opens first, and the
 * route goes on once the user comes back logged in.
 */
public class LoginInterceptor implements Interceptor {

    @Override
    public void intercept(final Router router, final Continuation continuation) {
        if (UserPrefs.isLoggedIn()) {
            continuation.resume(router);
            return;
        }
        Router.from(router.getContext()).setCallback(new Router.ResultCallback() {
            @Override
            public void onResult(boolean success, Bundle data) {
                if (success) {
                    continuation.resume(router);
                }
            }
        }).to("fyd://login_native?isStay=true");
    }
}
