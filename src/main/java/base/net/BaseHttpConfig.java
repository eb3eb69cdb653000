/*
 * Global HTTP settings held in public static fields, null or false until set; each error constant
 * gives type and code the same value, e.g. ERROR_FORCE_LOGOUT is type 5, code 5.
 */
package base.net;

import okhttp3.OkHttpClient;

/**
 * HTTP settings of the base library, filled in by the app at start (ClientInitializer.init):
 * the client to send with and the parser for bodies and errors.
 */
public class BaseHttpConfig {
    public static final HttpError ERROR_STATUS_ONE = new HttpError(1, 1, "请求失败");
    public static final HttpError ERROR_STATUS_TWO = new HttpError(2, 2, "请求失败");
    public static final HttpError ERROR_STATUS_THREE = new HttpError(3, 3, "请求失败");
    public static final HttpError ERROR_FORCE_LOGOUT = new HttpError(5, 5, "登录已失效，请重新登录");

    public static OkHttpClient okHttpClient;
    public static ResponseParser responseParser;
    /** Read when the client is built: set it before ClientInitializer.init(). */
    public static boolean skipCommonInterceptor;
}
