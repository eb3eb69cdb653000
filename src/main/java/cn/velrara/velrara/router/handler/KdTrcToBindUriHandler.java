package cn.velrara.velrara.router.handler;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * The partner pages' name for the bind-card step (as fyd://kdtrc_toFace is for the face step):
 * goes on to fyd://bind_card with the same query.
 */
@UriPattern(uris = "fyd://kdtrc_toBind")
public class KdTrcToBindUriHandler {

    @Keep
    public static void start(Router router) {
        String query = router.getUri().getEncodedQuery();
        Router.from(router.getContext()).to(TextUtils.isEmpty(query) ? "fyd://bind_card" : "fyd://bind_card?" + query);
    }
}
