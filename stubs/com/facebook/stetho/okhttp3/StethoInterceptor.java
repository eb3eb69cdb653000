/*
 * Stand-in for Facebook Stetho's okhttp3 StethoInterceptor (a debug network inspector for Chrome
 * DevTools; no inspector runs here). It passes every request through unchanged.
 */
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Only forwards the request; the real interceptor also reports the traffic to DevTools.
        return chain.proceed(chain.request());
    }
}
