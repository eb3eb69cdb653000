/*
 * Decodes the target link up front, then hands the routing to a Runnable that CreditAccessGuard
 * runs once its checks pass.
 */
package cn.velrara.velrara.router.handler;

import android.app.Activity;
import android.support.annotation.Keep;

import cn.velrara.velrara.common.CreditAccessGuard;

import com.torlenex.android.common.util.Base64Util;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * A campaign page for users with an activated credit line: fyd://activity?url=<Base64Util-encoded
 * link>. The link is routed once CreditAccessGuard.checkActivityAccess passes.
 */
@UriPattern(uris = "fyd://activity")
public class ActivityUriHandler {

    @Keep
    public static void start(Router router) {
        // The context must be an Activity because the guard takes one; any other Context throws
        // ClassCastException here.
        final Activity activity = (Activity) router.getContext();
        // Decoded before the guard runs, so the Runnable only routes an already plain link.
        final String url = Base64Util.decode(router.getParameter("url"));
        CreditAccessGuard.checkActivityAccess(activity, new Runnable() {
            @Override
            public void run() {
                Router.from(activity).to(url);
            }
        });
    }
}
