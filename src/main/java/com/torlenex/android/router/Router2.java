/*
 * Resolves a Router's URL to an annotated route class and runs that class through an interceptor
 * chain. navigate first passes the router through the configured RouteRewriter, then picks the
 * class whose UriPattern or RouterUri patterns best prefix-match the URL, caching the pick per
 * URL. Interceptors from the global config, then the router, then the class annotation each run as
 * a new reflective instance and resume the chain through a continuation, possibly on another
 * thread. After the last one, the class's public start(Router) is invoked, or for an Activity
 * without it an Intent is started. Unmatched URLs go to a fallback or to the result callback.
 */
package com.torlenex.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torlenex.android.router.annotation.interceptor.Intercepted;
import com.torlenex.android.router.annotation.interceptor.Interceptable;
import com.torlenex.android.router.annotation.interceptor.Interceptors;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.android.router.annotation.uri.UriPattern;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Router2 {

    /**
     * Name of the public method, taking a Router, that is looked up on the target class.
     */
    private static final String START_METHOD_NAME = "start";

    /**
     * Keyed by the rewritten URL. Only successful lookups are stored, so an unmatched URL rescans
     * the route classes every time.
     */
    private static final HashMap<String, Class> classCache = new HashMap<>();

    public static boolean navigate(Router router) {

        boolean dispatched = false;
        // 路由规则重写 begin
        RouteRewriter rewriter = RouterConfig.getInstance().getRouteRewriter();
        // The rewriter is called without a null check, so one must be configured.
        Router processed = rewriter.rewrite(router);
        // 路由规则重写 end

        Class targetClass = findTargetClass(processed);
        if (targetClass != null) {
            // 拦截器处理 begin
            LinkedList<Class<? extends Interceptor>> interceptors = collectInterceptors(processed, targetClass);
            // true means the chain has started, not that the target ran. An interceptor that never
            // calls resume still yields true.
            proceed(targetClass, processed, interceptors.iterator());
            // 拦截器处理 end
            dispatched = true;
        } else {
            // The router's own fallback takes precedence over the default one.
            RouteFallback fallback = processed.getFallback();
            if (fallback == null) {
                fallback = RouterConfig.getInstance().getDefaultFallback();
            }
            if (fallback != null) {
                fallback.handleUnmatched(processed);
            } else {
                Router.ResultCallback callback = processed.getCallback();
                if (callback != null) {
                    // With no fallback anywhere, the callback gets false and null data.
                    callback.onResult(false, null);
                }
            }
        }

        return dispatched;
    }

    @NonNull
    private static LinkedList<Class<? extends Interceptor>> collectInterceptors(
            Router router, Class<?> routeClass) {
        // Order is global interceptors, then the router's, then the annotation's interceptors()
        // followed by value().
        LinkedList<Class<? extends Interceptor>> interceptors
                = new LinkedList<>(RouterConfig.getInstance().getInterceptors());
        if (router.getInterceptors() != null) {
            interceptors.addAll(router.getInterceptors());
        }
        if (routeClass.isAnnotationPresent(Interceptors.class)) {
            Interceptors annotation = routeClass.getAnnotation(Interceptors.class);
            for (Class[] routeInterceptors : new Class[][]{annotation.interceptors(), annotation.value()}) {
                for (Class<? extends Interceptor> interceptor : routeInterceptors) {
                    interceptors.add(interceptor);
                }
            }
        }
        return interceptors;
    }

    /**
     * Each call takes one interceptor from the shared iterator, and that interceptor's resume
     * calls back here. The chain therefore advances one step per resume until the iterator is
     * empty, and then the target is started.
     */
    private static void proceed(final Class<?> targetClass, final Router router,
                                final Iterator<Class<? extends Interceptor>> interceptors) {
        try {
            if (interceptors.hasNext()) {
                final Class<? extends Interceptor> interceptorClass = interceptors.next();
                // On the main thread, interceptors marked Intercepted move to a new thread. Off
                // the main thread, those marked Interceptable are posted to the main looper. All
                // others run on the current thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    if (interceptorClass.isAnnotationPresent(Intercepted.class)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                runInterceptor(interceptorClass, router, targetClass, interceptors);
                            }
                        }).start();
                    } else {
                        runInterceptor(interceptorClass, router, targetClass, interceptors);
                    }
                } else {
                    if (interceptorClass.isAnnotationPresent(Interceptable.class)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                runInterceptor(interceptorClass, router, targetClass, interceptors);
                            }
                        });
                    } else {
                        runInterceptor(interceptorClass, router, targetClass, interceptors);
                    }
                }
            } else {
                try {
                    // getMethod finds only public methods, inherited ones included. The receiver
                    // argument is ignored when start is static.
                    Method s = targetClass.getMethod(START_METHOD_NAME, Router.class);
                    s.invoke(targetClass, router);
                } catch (NoSuchMethodException e) {
                    // A class that has no start method and is not an Activity is matched but
                    // nothing is launched.
                    if (Activity.class.isAssignableFrom(targetClass)) {
                        Context context = router.getContext();
                        Intent intent = new Intent(context, targetClass);
                        int flag = router.getFlags();
                        // setFlags replaces every flag on the intent, so it is skipped when the
                        // router's flags are zero.
                        if (flag != 0) {
                            intent.setFlags(flag);
                        }
                        context.startActivity(intent);
                    }
                }
            }

        } catch (Exception e) {
            // Errors from reflection or startActivity are logged only. An exception thrown inside
            // start arrives wrapped as InvocationTargetException.
            ThrowableExtension.printStackTrace(e);
        }
    }

    private static void runInterceptor(final Class<? extends Interceptor> interceptorClass,
                                       final Router router, final Class<?> targetClass,
                                       final Iterator<Class<? extends Interceptor>> interceptors) {
        try {
            // A fresh instance is made for every navigation, which needs an accessible no-argument
            // constructor.
            interceptorClass.newInstance().intercept(router, new Interceptor.Continuation() {
                @Override
                public void resume(Router router) {
                    // The router passed to resume is the one that later interceptors and the
                    // target see.
                    proceed(targetClass, router, interceptors);
                }
            });

        } catch (InstantiationException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The highest score wins, and the strict comparison keeps the earlier class in getRouteClasses
     * order on a tie. A score of 0 never selects a class.
     */
    static Class findTargetClass(Router router) {

        int bestMatch = 0;
        String uri = router.getUrl();

        Class target = classCache.get(uri);
        if (target == null) {
            Class[] routeClasses = RouterConfig.getInstance().getRouteClasses();
            for (Class<?> cls : routeClasses) {
                int score = matchScore(uri, cls);
                if (score > bestMatch) {
                    bestMatch = score;
                    target = cls;
                }
            }
            if (target != null) {
                classCache.put(uri, target);
            }
        }
        return target;
    }

    static int matchScore(String uri, Class<?> routeClass) {
        // The patterns of @UriPattern (uris or value) and @RouterUri together; a class with neither
        // has none and scores 0.
        List<String> patterns = new ArrayList<>();
        UriPattern pattern = routeClass.getAnnotation(UriPattern.class);
        if (pattern != null) {
            patterns.addAll(Arrays.asList(pattern.uris()));
            patterns.addAll(Arrays.asList(pattern.value()));
        }
        RouterUri routerUri = routeClass.getAnnotation(RouterUri.class);
        if (routerUri != null) {
            patterns.addAll(Arrays.asList(routerUri.value()));
        }
        int score = 0;
        for (String rule : patterns) {
            if (uri.startsWith(rule)) {
                // An exact match outranks any prefix match.
                if (uri.length() == rule.length()) {
                    // 完全匹配
                    score = Integer.MAX_VALUE;
                } else {
                    score = rule.length();
                }
                // The first pattern that matches decides the score, in the order uris, value, then
                // RouterUri, even if a later pattern is longer.
                break;
            }
        }
        return score;
    }
}
