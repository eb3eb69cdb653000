package cn.velrara.velrara.router.handler;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * The partner pages' name for the real-name step: goes on to fyd://real_name with the same query.
 */
@UriPattern(uris = "fyd://trc_toRealName")
public class TrcTorealNameUriHandler {

    @Keep
    public static void start(Router router) {
        String query = router.getUri().getEncodedQuery();
        Router.from(router.getContext()).to(TextUtils.isEmpty(query) ? "fyd://real_name" : "fyd://real_name?" + query);
    }
}
