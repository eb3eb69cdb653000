/*
 * Wraps the web-page routing in a Runnable, so CreditAccessGuard decides whether and when it
 * happens.
 */
package cn.velrara.velrara.router.handler;

import android.app.Activity;
import android.support.annotation.Keep;

import cn.velrara.velrara.common.CreditAccessGuard;
import cn.velrara.velrara.common.config.ServerUrls;

import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * Bill-day setting. A bill day exists only once the credit line is activated, so the page opens
 * behind CreditAccessGuard.checkActivityAccess (login, real name, contacts, operator, credit).
 */
@UriPattern(uris = "fyd://bill_day")
public class BillDayUriHandler {

    /**
     * router is final so that the anonymous Runnable can use it after start has returned.
     */
    @Keep
    public static void start(final Router router) {
        // The cast needs an Activity context; any other Context throws ClassCastException.
        CreditAccessGuard.checkActivityAccess((Activity) router.getContext(), new Runnable() {
            @Override
            public void run() {
                ConverterToH5Handler.openWebPage(router, ServerUrls.getBillDayUrl());
            }
        });
    }
}
