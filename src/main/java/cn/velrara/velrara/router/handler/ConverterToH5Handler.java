/*
 * start maps the link's host to a ServerUrls page and hands it to openWebPage. The other handlers
 * in this package also use openWebPage to carry a link's query over to its web page.
 */
package cn.velrara.velrara.router.handler;

import android.support.annotation.Keep;
import android.text.TextUtils;

import cn.velrara.velrara.common.config.ServerUrls;

import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * Opens the web page behind a fyd:// page that anyone may see, logged in or not. The pages that
 * need a logged-in user are in ConverterToH5NeedLoginHandler.
 */
@UriPattern(uris = {"fyd://about_us", "fyd://level_rules", "fyd://privilege"})
public class ConverterToH5Handler {

    @Keep
    public static void start(Router router) {
        String pageUrl = getPageUrl(router.getUri().getHost());
        if (pageUrl != null) {
            openWebPage(router, pageUrl);
        }
    }

    private static String getPageUrl(String page) {
        switch (page) {
            case "about_us":
                return ServerUrls.getAboutUsUrl();
            case "level_rules":
                return ServerUrls.getLevelRulesUrl();
            case "privilege":
                return ServerUrls.getPrivilegeUrl();
            default:
                return null;
        }
    }

    /**
     * Routes to the web page with the query of the fyd:// link appended as it is, so the page reads
     * the same parameters (e.g. privilege's params). The web root ends in "#", so the query goes
     * after the page path.
     */
    static void openWebPage(Router router, String pageUrl) {
        String query = router.getUri().getEncodedQuery();
        Router.from(router.getContext()).to(TextUtils.isEmpty(query) ? pageUrl : pageUrl + "?" + query);
    }
}
