package cn.velrara.velrara.router.handler;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * The partner pages' name for paying with the credit line: goes on to fyd://credit_pay with the
 * same query (amount and the payment).
 */
@UriPattern(uris = "fyd://trc_toPay")
public class TrcToPayUriHandler {

    @Keep
    public static void start(Router router) {
        String query = router.getUri().getEncodedQuery();
        Router.from(router.getContext()).to(TextUtils.isEmpty(query) ? "fyd://credit_pay" : "fyd://credit_pay?" + query);
    }
}
