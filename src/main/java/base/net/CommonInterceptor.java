/*
 * Passing the unchanged request to chain.proceed hands it to the next link and returns that
 * response as is, so this interceptor only holds a place in the chain.
 */
package base.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The interceptor every base-library client carries unless BaseHttpConfig.skipCommonInterceptor
 * is set. No common header or parameter is known from the app's code, so requests pass as they
 * are.
 */
public class CommonInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
