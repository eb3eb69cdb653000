/*
 * Route handler that forwards to the bank-withdraw web page through
 * ConverterToH5Handler.openWebPage.
 */
package cn.velrara.velrara.router.handler;

import android.support.annotation.Keep;

import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.router.interceptor.LoginInterceptor;

import com.torlenex.android.router.annotation.interceptor.Interceptors;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * Withdrawal of the balance to the bank card (fund management page), on the web page.
 */
@UriPattern(uris = "fyd://bank_withdraw")
@Interceptors(interceptors = LoginInterceptor.class)
public class BankWithdrawRouterHandler {

    /**
     * LoginInterceptor sits in front, so a logged-out user logs in before start runs.
     */
    @Keep
    public static void start(Router router) {
        ConverterToH5Handler.openWebPage(router, ServerUrls.getBankWithdrawUrl());
    }
}
