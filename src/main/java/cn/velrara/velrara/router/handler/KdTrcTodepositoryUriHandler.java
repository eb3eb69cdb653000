/*
 * Login-gated handler that routes to ServerUrls.getDepositoryUrl().
 */
package cn.velrara.velrara.router.handler;

import android.support.annotation.Keep;

import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.router.interceptor.LoginInterceptor;

import com.torlenex.android.router.annotation.interceptor.Interceptors;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * Opens the page where the logged-in user opens the depository account.
 */
@UriPattern(uris = "fyd://kdtrc_todepository")
@Interceptors(value = LoginInterceptor.class)
public class KdTrcTodepositoryUriHandler {

    @Keep
    public static void start(Router router) {
        // The link's query is not forwarded; only the page URL is routed.
        Router.from(router.getContext()).to(ServerUrls.getDepositoryUrl());
    }
}
