/*
 * Defers routing to the my-lines page until CreditAccessGuard.checkCreditApplyAccess runs the
 * given lambda.
 */
package cn.velrara.velrara.router.handler;

import android.content.Context;
import android.support.annotation.Keep;

import cn.velrara.velrara.common.CreditAccessGuard;
import cn.velrara.velrara.common.config.ServerUrls;

import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * Opens the page of the user's credit lines once the credit is open and its steps are done.
 */
@UriPattern(uris = "fyd://my_quote")
public class MyQuoteUriHandler {

    @Keep
    public static void start(Router router) {
        final Context context = router.getContext();
        // This guard takes a plain Context, so no Activity cast is needed. The link's query is not
        // forwarded.
        CreditAccessGuard.checkCreditApplyAccess(context, () -> Router.from(context).to(ServerUrls.getMyLinesUrl()));
    }
}
