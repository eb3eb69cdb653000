/*
 * Login-gated handler that routes straight to ServerUrls.getResetPayPwdUrl().
 */
package cn.velrara.velrara.router.handler;

import android.support.annotation.Keep;

import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.router.interceptor.LoginInterceptor;

import com.torlenex.android.router.annotation.interceptor.Interceptors;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * Opens the page that resets the pay password of the logged-in user.
 */
@UriPattern(uris = "fyd://reset_pay_pwd")
@Interceptors(value = LoginInterceptor.class)
public class ResetPayPwdUriHandler {

    @Keep
    public static void start(Router router) {
        // Only the bare page URL is routed, so any query on the link is dropped.
        Router.from(router.getContext()).to(ServerUrls.getResetPayPwdUrl());
    }
}
