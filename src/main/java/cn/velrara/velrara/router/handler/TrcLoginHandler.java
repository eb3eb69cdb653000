package cn.velrara.velrara.router.handler;

import android.content.Intent;
import android.support.annotation.Keep;

import cn.velrara.velrara.router.interceptor.LoginInterceptor;

import com.torlenex.android.router.annotation.interceptor.Interceptors;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * Login for the partner pages. LoginInterceptor has the user log in first when needed; then the
 * home and mine tabs are told through the "ACTION_TRC_LOGIN" broadcast they listen for, and the
 * caller's callback gets the result.
 */
@UriPattern(uris = "fyd://trc_login")
@Interceptors(value = LoginInterceptor.class)
public class TrcLoginHandler {

    @Keep
    public static void start(Router router) {
        router.getContext().sendBroadcast(new Intent("ACTION_TRC_LOGIN"));
        Router.ResultCallback callback = router.getCallback();
        if (callback != null) {
            callback.onResult(true, null);
        }
    }
}
