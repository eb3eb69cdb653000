/*
 * Takes the Base64 loanToken query parameter of the save_cookies link, decodes it, and sets it as
 * a loanToken cookie under two fixed hosts.
 */
package cn.velrara.velrara.hybrid.handler;

import android.support.annotation.Keep;

import com.torlenex.android.common.util.Base64Util;

import com.torlenex.android.common.h5.H5Cookies;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

@UriPattern(uris = "fyd://save_cookies")
public class SaveCookieHandler {
    @Keep
    public static void start(Router router) {
        String loanTokenBase64 = router.getUri().getQueryParameter("loanToken");
        String loanToken = Base64Util.decode(loanTokenBase64);

        H5Cookies.setCookie("10.200.141.56", "loanToken", loanToken);
        H5Cookies.setCookie("lender.example", "loanToken", loanToken);
    }
}
