/*
 * Process-wide singleton holding the routing setup that Router2 reads on each request: the route
 * classes to match, a rewriter applied to requests, global interceptor classes and a default
 * fallback. Before any setter runs, it holds an empty class array, an identity rewriter, no
 * interceptors and a null fallback.
 */
package com.torlenex.android.router;

import android.content.Context;

import com.torlenex.android.common.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * What Router2 routes with: the route classes, the rewriter, the global interceptors and the
 * default fallback. The application sets them once at start.
 */
public class RouterConfig {

    private static final RouterConfig instance = new RouterConfig();

    /**
     * Starts as an empty array, so it is non-null until setRouteClasses is given null.
     */
    private Class[] routeClasses = new Class[0];

    // Leaves every request as it is until another rewriter is set.
    private RouteRewriter routeRewriter = new RouteRewriter() {
        @Override
        public Router rewrite(Router router) {
            return router;
        }
    };

    /**
     * Shared mutable list. addInterceptor appends to it, and the insertion order is kept.
     */
    private final List<Class<? extends Interceptor>> interceptors = new ArrayList<>();

    private RouteFallback defaultFallback;

    private RouterConfig() {
    }

    public static RouterConfig getInstance() {
        return instance;
    }

    /**
     * The Activity in front, tracked by AppContext once AppContext.init has run.
     */
    public static Context getCurrentContext() {
        return AppContext.getCurrentActivity();
    }

    public Class[] getRouteClasses() {
        return routeClasses;
    }

    /**
     * On equal matches the class earlier in the array wins.
     */
    public void setRouteClasses(Class[] routeClasses) {
        // The array is stored as given, not copied, so later changes to it change routing.
        this.routeClasses = routeClasses;
    }

    public RouteRewriter getRouteRewriter() {
        return routeRewriter;
    }

    public void setRouteRewriter(RouteRewriter routeRewriter) {
        // Replaces the identity rewriter; a null here replaces it too.
        this.routeRewriter = routeRewriter;
    }

    /**
     * Run before every routed target, ahead of the request's and the target's own interceptors.
     */
    public List<Class<? extends Interceptor>> getInterceptors() {
        return interceptors;
    }

    public void addInterceptor(Class<? extends Interceptor> interceptor) {
        interceptors.add(interceptor);
    }

    public RouteFallback getDefaultFallback() {
        return defaultFallback;
    }

    /**
     * Used for a request that matches no route class and has no fallback of its own.
     */
    public void setDefaultFallback(RouteFallback defaultFallback) {
        this.defaultFallback = defaultFallback;
    }
}
