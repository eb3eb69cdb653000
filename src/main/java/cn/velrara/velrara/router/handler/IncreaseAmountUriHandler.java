/*
 * Sends a logged-in user straight to ServerUrls.getCreditIncreaseUrl().
 */
package cn.velrara.velrara.router.handler;

import android.support.annotation.Keep;

import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.router.interceptor.LoginInterceptor;

import com.torlenex.android.router.annotation.interceptor.Interceptors;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * Opens the credit-increase page, the same page AuthGate sends a user to for more credit. A
 * logged-out user logs in first.
 */
@UriPattern(uris = "fyd://increase_amount")
@Interceptors(value = LoginInterceptor.class)
public class IncreaseAmountUriHandler {

    @Keep
    public static void start(Router router) {
        // Unlike the pages opened through ConverterToH5Handler, the link's query is dropped here;
        // only the bare page URL is routed.
        Router.from(router.getContext()).to(ServerUrls.getCreditIncreaseUrl());
    }
}
