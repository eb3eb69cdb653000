/*
 * Parses the amount and passes it to CreditAccessGuard.checkCreditAccess, with opening the page as
 * the Runnable. The guard decides whether that Runnable runs.
 */
package cn.velrara.velrara.router.handler;

import android.support.annotation.Keep;
import android.text.TextUtils;

import cn.velrara.velrara.common.CreditAccessGuard;
import cn.velrara.velrara.common.config.ServerUrls;

import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * Paying with the credit line: fyd://credit_pay?amount=N[&...]. The credit-pay web page opens with
 * the link's query once CreditAccessGuard.checkCreditAccess passes; without an amount the guard
 * skips the balance check.
 */
@UriPattern(uris = "fyd://credit_pay")
public class CreditPayUriHandler {

    @Keep
    public static void start(final Router router) {
        String amount = router.getParameter("amount");
        // An empty or missing amount becomes Double.MIN_VALUE, the smallest positive double, not
        // zero. "120.5" becomes 120.5. Non-numeric text makes parseDouble throw
        // NumberFormatException before the guard runs.
        double money = TextUtils.isEmpty(amount) ? Double.MIN_VALUE : Double.parseDouble(amount);
        CreditAccessGuard.checkCreditAccess(money, router.getContext(), new Runnable() {
            @Override
            public void run() {
                // The link's full query, amount included, is appended to the page URL.
                ConverterToH5Handler.openWebPage(router, ServerUrls.getCreditPayUrl());
            }
        });
    }
}
