/*
 * A fluent builder for one navigation request. from or with captures the context, and the setters
 * collect query params, in-memory extras, interceptor classes, a callback and a fallback. to
 * stores the URL and passes the whole object to Router2.navigate. Router2 and the route targets
 * then read it back through the getters: they match on the bare URL and read parameters through
 * getUri, which merges the params into the query.
 */
package com.torlenex.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One navigation request: built with from/with and the builders, sent by to/open/route/toUri,
 * which hand it to {@link Router2#navigate(Router)}. Route targets read it in their
 * {@code static start(Router)}.
 */
public class Router {

    /**
     * Told whether the target handled the request, with any data it returns.
     */
    public interface ResultCallback {
        void onResult(boolean success, Bundle data);
    }

    private final Context context;
    private String url;
    // Appended to the URL's query, where the targets read them.
    private final Map<String, Object> params = new LinkedHashMap<>();
    // In-memory objects (a WebView, its helper), never put into an Intent.
    private final Map<String, Object> extras = new HashMap<>();
    /**
     * Request-level interceptor classes, kept in the order they were added.
     */
    private final List<Class<? extends Interceptor>> interceptors = new ArrayList<>();
    private ResultCallback callback;
    private RouteFallback fallback;

    private Router(Context context) {
        this.context = context;
    }

    /**
     * from and with are identical. Both accept a null context, which getContext then replaces with
     * the current Activity.
     */
    public static Router from(Context context) {
        return new Router(context);
    }

    public static Router with(Context context) {
        return new Router(context);
    }

    public Router setParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Router putExtra(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    /**
     * Raw Class varargs are appended without a type check, and the unchecked warning is suppressed
     * for that.
     */
    @SuppressWarnings("unchecked")
    public Router withInterceptors(Class... interceptors) {
        for (Class interceptor : interceptors) {
            this.interceptors.add(interceptor);
        }
        return this;
    }

    public Router setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public Router setFallback(RouteFallback fallback) {
        this.fallback = fallback;
        return this;
    }

    /**
     * Replaces the URL the request goes to; a {@link RouteRewriter} uses it.
     */
    public Router setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Returns true when a route class was found for the URL.
     */
    public boolean to(String url) {
        // The URL is stored before navigation, so Router2 and any rewriter read it from this
        // object.
        this.url = url;
        return Router2.navigate(this);
    }

    public boolean open(String url) {
        return to(url);
    }

    public boolean route(String url) {
        return to(url);
    }

    public boolean toUri(Uri uri) {
        return to(uri.toString());
    }

    /**
     * The context given to from/with, or the current Activity when none was given.
     */
    public Context getContext() {
        return context != null ? context : RouterConfig.getCurrentContext();
    }

    /**
     * The URL as given, without the params; Router2 matches route patterns against it.
     */
    public String getUrl() {
        return url;
    }

    /**
     * The URL with the params appended to its query.
     */
    public Uri getUri() {
        Uri uri = Uri.parse(url);
        if (params.isEmpty()) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Values become text through String.valueOf, so a null value turns into the text null.
            builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        return builder.build();
    }

    /**
     * A query parameter of the URL, including the params.
     */
    public String getParameter(String key) {
        // With a duplicate key, the URL's own value comes before the appended param, and
        // getQueryParameter returns that first one.
        return getUri().getQueryParameter(key);
    }

    public Map<String, Object> getParams() {
        // The live map is returned, so changes made through it change the query that getUri
        // builds.
        return params;
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public RouteFallback getFallback() {
        return fallback;
    }

    public List<Class<? extends Interceptor>> getInterceptors() {
        return interceptors;
    }

    /**
     * Starting an Activity from a context that is not an Activity needs a new task.
     */
    public int getFlags() {
        // Uses getContext, so when no context was given and no current Activity is tracked either,
        // the request also gets FLAG_ACTIVITY_NEW_TASK.
        return getContext() instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
    }
}
