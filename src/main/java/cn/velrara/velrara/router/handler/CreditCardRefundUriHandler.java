/*
 * Login-gated handler that forwards to the repayment web page, with the link's query, through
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
 * Repayment of the credit line, on the web page. The callers send a user with an overdue debt to
 * the credit-pay page instead.
 */
@UriPattern(uris = "fyd://repayment")
@Interceptors(interceptors = LoginInterceptor.class)
public class CreditCardRefundUriHandler {

    @Keep
    public static void start(Router router) {
        // No debt or credit check runs here; only the login interceptor stands in front.
        ConverterToH5Handler.openWebPage(router, ServerUrls.getRepaymentUrl());
    }
}
