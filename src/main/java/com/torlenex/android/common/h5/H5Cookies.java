package com.torlenex.android.common.h5;

import com.tencent.smtt.sdk.CookieManager;

/**
 * Sets a cookie for a domain in the web views' cookie store.
 */
public class H5Cookies {

    public static void setCookie(String domain, String name, String value) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(domain, name + "=" + (value == null ? "" : value));
        android.webkit.CookieManager.getInstance().setCookie(domain, name + "=" + (value == null ? "" : value));
    }
}
