/*
 * A lookup from link host to ServerUrls page, running behind LoginInterceptor. The chosen URL goes
 * through ConverterToH5Handler.openWebPage, which appends the link's query. Adding a page needs
 * both its URI in the pattern list and a case in getPageUrl; otherwise the switch returns null and
 * nothing opens.
 */
package cn.velrara.velrara.router.handler;

import android.support.annotation.Keep;

import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.router.interceptor.LoginInterceptor;

import com.torlenex.android.router.annotation.interceptor.Interceptors;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * Opens the web page behind a fyd:// page of the user's own account. LoginInterceptor sends a
 * logged-out user to the login page first and opens the page once the user is logged in.
 */
@UriPattern(uris = {"fyd://bind_card", "fyd://coupon_center", "fyd://credit_apply",
        "fyd://credit_certification", "fyd://my_order", "fyd://operator_verification",
        "fyd://personal_details", "fyd://reset_login_pwd", "fyd://tb_zfb",
        "fyd://update_recent_situation", "fyd://bank_flowing_money"})
@Interceptors(interceptors = LoginInterceptor.class)
public class ConverterToH5NeedLoginHandler {

    @Keep
    public static void start(Router router) {
        // Only hosts from the pattern list reach this point, so each one needs a case in
        // getPageUrl.
        String pageUrl = getPageUrl(router.getUri().getHost());
        if (pageUrl != null) {
            ConverterToH5Handler.openWebPage(router, pageUrl);
        }
    }

    private static String getPageUrl(String page) {
        switch (page) {
            // The bank card is bound on the certification page (see CreditAccessGuard.checkLoanAccess).
            case "bind_card":
            // bind_card has no statement of its own and falls through to this case, so both hosts
            // open the same certification URL.
            case "credit_certification":
                return ServerUrls.getCertificationUrl();
            case "coupon_center":
                return ServerUrls.getCouponCenterUrl();
            case "credit_apply":
                return ServerUrls.getInputFormUrl();
            case "my_order":
                return ServerUrls.getMyOrderUrl();
            case "operator_verification":
                return ServerUrls.getYysUrl();
            case "personal_details":
                return ServerUrls.getPersonalDetailsUrl();
            case "reset_login_pwd":
                return ServerUrls.getResetLoginPwdUrl();
            case "tb_zfb":
                return ServerUrls.getTbzfbAltUrl();
            case "update_recent_situation":
                return ServerUrls.getUpdateRecentSituationUrl();
            case "bank_flowing_money":
                return ServerUrls.getBankFlowingMoneyUrl();
            default:
                // A host in the pattern list with no case lands here, and start then opens
                // nothing.
                return null;
        }
    }
}
