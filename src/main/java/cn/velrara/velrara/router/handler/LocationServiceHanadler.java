/*
 * Hands the context and the type parameter to LocationService.start; the handler itself returns no
 * result to the router.
 */
package cn.velrara.velrara.router.handler;

import android.support.annotation.Keep;

import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.UriPattern;

import cn.velrara.velrara.baidu.location.LocationService;

/**
 * fyd://location?type=<event>: locates the device once and reports the place for that event; the
 * city comes back as the "resp_location" broadcast.
 */
@UriPattern(uris = "fyd://location")
public class LocationServiceHanadler {

    @Keep
    public static void start(Router router) {
        // type goes to LocationService unchanged, exactly as given in the link.
        LocationService.start(router.getContext(), router.getParameter("type"));
    }
}
