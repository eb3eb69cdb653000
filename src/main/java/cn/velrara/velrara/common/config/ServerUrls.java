/*
 * Keeps the roots in mutable static fields and builds every address by plain string concatenation
 * when asked. The getters read the roots at call time, so after a setter runs every later call
 * sees the new server, while values copied earlier keep the old one. The uppercase aliases are
 * separate fields that stay equal only because the setters write them together; assigning one
 * directly makes them differ. App.onCreate calls applyEnvironment before anything else uses these
 * addresses.
 */
package cn.velrara.velrara.common.config;

import android.net.Uri;

/**
 * Every server address the app uses. There are three roots: the API ({@link #baseUrl}, no
 * trailing slash; Retrofit and the login-URL checks use it), the H5 pages ({@link #webRootUrl},
 * ending in "#", pages append "/name") and the pages meant for phone browsers (the mobile root).
 * The setters re-point every value derived from a root, so the app can be pointed at another
 * server (the developer screen does this) at any time; the page getters read the roots on each
 * call.
 */
public class ServerUrls {

    /**
     * The starting values of the three roots, which the static fields hold before any setter runs.
     */
    private static final String RELEASE_BASE_URL = "https://pw.wallet.example";
    private static final String RELEASE_WEB_ROOT_URL = "https://pw.wallet.example/wallet/#";
    private static final String RELEASE_MOBILE_ROOT_URL = "https://m.wallet.example/#";

    /** API root, read by Retrofit on every client build. */
    public static String baseUrl = RELEASE_BASE_URL;
    /** Same value as baseUrl, under the name older callers use. */
    public static String BASE_URL = RELEASE_BASE_URL;

    /** Root of the H5 pages. */
    public static String webRootUrl = RELEASE_WEB_ROOT_URL;
    /** Same value as webRootUrl, under the names older callers use. */
    public static String WEB_ROOT_URL = RELEASE_WEB_ROOT_URL;
    /**
     * Also overwritten by setWebRootUrl together with the others, so it is not a fixed fallback.
     */
    public static String DEFAULT_WEB_ROOT_URL = RELEASE_WEB_ROOT_URL;
    /** The OAuth pages ("/oauth?...") live under the web root. */
    public static String OAUTH_BASE_URL = RELEASE_WEB_ROOT_URL;

    /**
     * Private: only setMobileRootUrl changes it and only getDownloadUrl reads it.
     */
    private static String mobileRootUrl = RELEASE_MOBILE_ROOT_URL;

    /**
     * The url should not end in a slash, because paths are appended with a leading "/"; a root R
     * gives R + "/account/login".
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
        BASE_URL = url;
    }

    /**
     * Writes all four web-root fields at once so they stay equal. The url is expected to end in
     * "#", so a root X/# gives X/#/creditIncrease.
     */
    public static void setWebRootUrl(String url) {
        webRootUrl = url;
        WEB_ROOT_URL = url;
        DEFAULT_WEB_ROOT_URL = url;
        OAUTH_BASE_URL = url;
    }

    public static void setMobileRootUrl(String url) {
        mobileRootUrl = url;
    }

    /**
     * Points the roots at the servers of AppConfig.currentEnv. "release" and "online_out" are the
     * production servers; any other name leaves the current roots as they are.
     */
    public static void applyEnvironment() {
        // Only the two production names reset the roots. Any other name keeps whatever the fields
        // hold, which is the release defaults unless a setter has already run.
        if ("release".equals(AppConfig.currentEnv) || "online_out".equals(AppConfig.currentEnv)) {
            setBaseUrl(RELEASE_BASE_URL);
            setWebRootUrl(RELEASE_WEB_ROOT_URL);
            setMobileRootUrl(RELEASE_MOBILE_ROOT_URL);
        }
    }

    /*================ API requests whose response carries the login token ================*/

    public static String getLoginUrl() {
        // Built from baseUrl on each call, so it follows whatever root the API client uses after a
        // setter runs.
        return baseUrl + "/account/login";
    }

    public static String getPhoneLoginUrl() {
        return baseUrl + "/account/login/sms";
    }

    public static String getGestureLoginUrl() {
        return baseUrl + "/account/login/gesture";
    }

    /*================ H5 pages ================*/

    public static String getWebRootUrl() {
        // Returns the raw root, ending in "#", for callers that build their own paths.
        return webRootUrl;
    }

    public static String getCreditIncreaseUrl() {
        return webRootUrl + "/creditIncrease";
    }

    public static String getSesameUrl() {
        return webRootUrl + "/sesame";
    }

    /** Operator (mobile carrier) authorisation. */
    public static String getYysUrl() {
        return webRootUrl + "/operator";
    }

    public static String getInputFormUrl() {
        return webRootUrl + "/inputForm";
    }

    public static String getCertificationUrl() {
        return webRootUrl + "/certification";
    }

    public static String getCertificationResultUrl() {
        return webRootUrl + "/certification/result";
    }

    public static String getCertificationFailUrl(String reason) {
        // Uri.encode percent-escapes the reason, so "a b&c" becomes "a%20b%26c" and stays one
        // query value.
        return webRootUrl + "/certification/fail?reason=" + Uri.encode(reason);
    }

    /** Provident-fund authorisation result pages. */
    public static String getGjjResultSuccessUrl() {
        return webRootUrl + "/gjj/result/success";
    }

    public static String getGjjResultFailUrl(String message) {
        // The same escaping applies to the message. The two fail pages are the only getters that
        // take an argument.
        return webRootUrl + "/gjj/result/fail?message=" + Uri.encode(message);
    }

    /** Credit-increase item list. */
    public static String getIListUrl() {
        return webRootUrl + "/iList";
    }

    /** Instalment purchase; callers append the order as a query. */
    public static String getBorrowUrl() {
        // Returns the bare path with no query yet, so callers add the "?" themselves.
        return webRootUrl + "/borrow";
    }

    public static String getCouponCenterUrl() {
        return webRootUrl + "/couponCenter";
    }

    public static String getCouponListUrl() {
        return webRootUrl + "/couponList";
    }

    /** The page shared links open on a phone; callers append the shared item as a query. */
    public static String getDownloadUrl() {
        // The only page built on the mobile root rather than the web root.
        return mobileRootUrl + "/download";
    }

    public static String getMyLinesUrl() {
        return webRootUrl + "/myLines";
    }

    /** Taobao / Alipay authorisation. */
    public static String getTbzfbAltUrl() {
        return webRootUrl + "/tbzfb";
    }

    /** JD authorisation. */
    public static String getJdUrl() {
        return webRootUrl + "/jd";
    }

    /** Central-bank credit report authorisation. */
    public static String getYhUrl() {
        return webRootUrl + "/yh";
    }

    /** WeChat authorisation. */
    public static String getWxUrl() {
        return webRootUrl + "/wx";
    }

    public static String getAboutUsUrl() {
        return webRootUrl + "/aboutUs";
    }

    /** Rules of the credit levels. */
    public static String getLevelRulesUrl() {
        return webRootUrl + "/levelRules";
    }

    /** Privilege detail; callers append the privilege as a query. */
    public static String getPrivilegeUrl() {
        return webRootUrl + "/privilege";
    }

    public static String getMyOrderUrl() {
        return webRootUrl + "/myOrder";
    }

    /** Personal-details authorisation. */
    public static String getPersonalDetailsUrl() {
        return webRootUrl + "/personalDetails";
    }

    public static String getResetLoginPwdUrl() {
        return webRootUrl + "/resetLoginPwd";
    }

    public static String getUpdateRecentSituationUrl() {
        return webRootUrl + "/updateRecentSituation";
    }

    /** Transaction list of the balance account. */
    public static String getBankFlowingMoneyUrl() {
        return webRootUrl + "/bankFlowingMoney";
    }

    /** Recharge of the balance account from the bank card. */
    public static String getBankRechargeUrl() {
        return webRootUrl + "/bankRecharge";
    }

    /** Withdrawal of the balance to the bank card. */
    public static String getBankWithdrawUrl() {
        return webRootUrl + "/bankWithdraw";
    }

    public static String getBillDayUrl() {
        return webRootUrl + "/billDay";
    }

    public static String getRepaymentUrl() {
        return webRootUrl + "/repayment";
    }

    /** Paying with the credit line; callers append the payment as a query. */
    public static String getCreditPayUrl() {
        return webRootUrl + "/creditPay";
    }

    /** Invitation of friends and its rewards. */
    public static String getInviteRewardUrl() {
        return webRootUrl + "/inviteReward";
    }

    /** Withdrawal from the credit line. */
    public static String getWithdrawUrl() {
        return webRootUrl + "/withdraw";
    }

    /** Opening of the depository (custodian bank) account. */
    public static String getDepositoryUrl() {
        return webRootUrl + "/depository";
    }

    public static String getResetPayPwdUrl() {
        return webRootUrl + "/resetPayPwd";
    }

    /**
     * Like every page getter above, this is the root plus "/" plus the page name, so moving a page
     * only needs its path string edited.
     */
    public static String getHelpCenterUrl() {
        return webRootUrl + "/helpCenter";
    }
}
