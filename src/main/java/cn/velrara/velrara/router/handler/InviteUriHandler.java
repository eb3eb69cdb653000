/*
 * Sends a logged-in user straight to ServerUrls.getInviteRewardUrl().
 */
package cn.velrara.velrara.router.handler;

import android.support.annotation.Keep;

import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.router.interceptor.LoginInterceptor;

import com.torlenex.android.router.annotation.interceptor.Interceptors;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * Opens the invite-friends page. Inviting needs a logged-in user, so a logged-out one logs in first.
 */
@UriPattern(uris = "fyd://invite")
@Interceptors(value = LoginInterceptor.class)
public class InviteUriHandler {

    @Keep
    public static void start(Router router) {
        // Only the bare page URL is routed, so any query on the link is dropped.
        Router.from(router.getContext()).to(ServerUrls.getInviteRewardUrl());
    }
}
