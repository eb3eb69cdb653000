/*
 * Stores cookies per host in memory and keeps the session token and user-center version cookies in
 * step with UserPrefs. While logged out, responses from the login URLs record the issued token and
 * version. Requests then carry the stored cookies, with the token or version cookie rewritten from
 * UserPrefs.
 */
package cn.velrara.velrara.net.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;

import com.torlenex.android.common.login.LoginTracker;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class SessionCookieJar implements CookieJar {
    public final static String VERSION_COOKIE_NAME = "ucenter_version";
    public final static String TOKEN_COOKIE_NAME = "token";
    /**
     * Keyed by host; each response replaces that host's whole list rather than merging into it.
     */
    Map<String, List<Cookie>> cookies = new HashMap<>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
        cookies.put(url.host(), list);
        // URLs are compared as full strings, so a login URL with extra query parameters does not
        // match.
        if (UserPrefs.isLoggedOut() && (ServerUrls.getLoginUrl().equals(url.toString()) || ServerUrls.getPhoneLoginUrl().equals(url.toString()) || ServerUrls.getGestureLoginUrl().equals(url.toString()))) {
            for (Cookie cookie : list) {
                if (TOKEN_COOKIE_NAME.equals(cookie.name()))
                    LoginTracker.setLoginState(true, cookie.value());
                if (VERSION_COOKIE_NAME.equals(cookie.name()))
                    UserPrefs.setUcenterVersion(cookie.value());
            }
        }

    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // The field is read only here; the local list below shadows it, so later edits change this
        // copy and not the stored cookies.
        List<Cookie> auCookies = cookies.get(url.host());
        List<Cookie> cookies = new ArrayList<>(1);
        if (auCookies != null) {
            cookies.addAll(auCookies);
        }

        if (UserPrefs.isLoggedIn()) {
            Cookie token = null;
            // If there are several token cookies, the last one wins.
            for (Cookie cookie : cookies) {
                if (TOKEN_COOKIE_NAME.equals(cookie.name())) {
                    token = cookie;
                }
            }
            // For example, a stored token abc against a saved token xyz drops the abc cookie and
            // adds a token cookie for this host; a null token makes the remove a no-op.
            if (token == null || !token.value().equals(UserPrefs.getToken())) {
                cookies.remove(token);
                cookies.add(createTokenCookie(url));
            }
        } else {
            Cookie version = null;
            for (Cookie cookie : cookies) {
                if (VERSION_COOKIE_NAME.equals(cookie.name())) {
                    version = cookie;
                }
            }

            if (version == null || !version.value().equals(UserPrefs.getUcenterVersion())) {
                cookies.remove(version);
                // When no version has been saved, the stale cookie is still removed but none is
                // added.
                if (!UserPrefs.getUcenterVersion().isEmpty())
                    cookies.add(createVersionCookie(url));
            }
        }
        return cookies;
    }

    private Cookie createTokenCookie(HttpUrl url) {
        Cookie.Builder builder = new Cookie.Builder();
        builder.name(TOKEN_COOKIE_NAME);
        builder.value(UserPrefs.getToken());
        builder.domain(url.host());
        return builder.build();

    }

    private Cookie createVersionCookie(HttpUrl url) {
        Cookie.Builder builder = new Cookie.Builder();
        builder.name(VERSION_COOKIE_NAME);
        builder.value(UserPrefs.getUcenterVersion());
        builder.domain(url.host());
        return builder.build();
    }

}
