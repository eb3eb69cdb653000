/*
 * One static route map serves both entry points: setRoutes swaps it, rewriteUrl reads it, and
 * rewrite applies rewriteUrl to each router's URL before routing.
 */
package cn.velrara.velrara.router;

import com.torlenex.android.router.RouteRewriter;
import com.torlenex.android.router.Router;

import java.util.HashMap;
import java.util.Map;

/**
 * Rewrites URLs through the route map (a URL prefix and the prefix that replaces it), for the
 * links the web pages load and, as the router's RouteRewriter, for every routed request.
 */
public class RouterHelper implements RouteRewriter {

    private static Map<String, String> routes = new HashMap<>();

    /**
     * Replaces the route map, e.g. with the one the app-manager API serves.
     */
    public static void setRoutes(Map<String, String> map) {
        // Copies the map, so later changes to the caller's map do not reach the routes.
        routes = new HashMap<>(map);
    }

    /**
     * The longest prefix of the URL found in the route map is replaced by its mapped value; a URL
     * with no such prefix comes back as it is.
     */
    public static String rewriteUrl(String url) {
        String from = null;
        String to = null;
        for (Map.Entry<String, String> route : routes.entrySet()) {
            String prefix = route.getKey();
            // The check is strictly longer, so the longest matching prefix is kept; two different
            // keys of equal length cannot both be prefixes of the same URL.
            if (url.startsWith(prefix) && (from == null || prefix.length() > from.length())) {
                from = prefix;
                to = route.getValue();
            }
        }
        return from == null ? url : to + url.substring(from.length());
    }

    @Override
    public Router rewrite(Router router) {
        // Returns what setUrl returns, with the rewritten URL set.
        return router.setUrl(rewriteUrl(router.getUrl()));
    }
}
