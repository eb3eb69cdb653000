/*
 * Fills the shared HTTP configuration inherited from BaseHttpConfig: init installs the response
 * parser and then builds the OkHttpClient into the inherited fields. The parser decodes successful
 * bodies with Gson and returns String results untouched. For errors, it maps status codes to
 * HttpError values and reads an error object of code and description from the body where one is
 * present.
 */
package cn.velrara.velrara.net.client;

import android.support.annotation.Nullable;

import base.net.BaseHttpConfig;
import base.net.CommonInterceptor;
import base.net.HttpError;
import base.net.ResponseParser;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import com.torlenex.android.common.login.LoginTracker;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ClientInitializer extends BaseHttpConfig {
    /**
     * Gson shape of an error body: {"error":{"code":...,"description":...}}.
     */
    static class ErrorWrapper {
        @SerializedName("error")
        ErrorInfo error;
    }

    static class ErrorInfo {
        @SerializedName("code")
        int code;
        @SerializedName("description")
        String description;
    }

    public static void init() {
        initResponseParser();
        createOkHttpClient();
    }

    private static void createOkHttpClient() {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .cookieJar(new SessionCookieJar());
        // The inherited skipCommonInterceptor flag is read when the client is built, so changing
        // it later does not affect this client.
        if (!skipCommonInterceptor) {
            httpBuilder.addInterceptor(new CommonInterceptor());
        }
        okHttpClient = httpBuilder.build();
    }

    private static void initResponseParser() {
        responseParser = new ResponseParser() {
            @Override
            public Object parse(String resp, Type type) {
                //String to object of the requested type
                if (type != String.class) {
                    return new Gson().fromJson(resp, type);
                } else {
                    //String to String
                    return resp;
                }
            }

            @Override
            public HttpError parseError(int statusCode, @Nullable String responseBody) {
                HttpError error;

                try {
                    // Status 5 forces a logout before any body parsing, so a malformed body cannot
                    // change this outcome.
                    if (statusCode == 5) {
                        // force log out
                        LoginTracker.setLoginState(false);
                        error = BaseHttpConfig.ERROR_FORCE_LOGOUT;

                    } else {
                        // The body is parsed before the switch, so a malformed body throws
                        // JsonSyntaxException and yields HttpError(4, 0, body) even for statuses 1
                        // to 3. A null body parses to null.
                        ErrorWrapper errorWrapper = new Gson().fromJson(responseBody, ErrorWrapper.class);
                        switch (statusCode) {
                            case 1:
                                error = BaseHttpConfig.ERROR_STATUS_ONE;
                                break;
                            case 2:
                                error = BaseHttpConfig.ERROR_STATUS_TWO;
                                break;
                            case 3:
                                error = BaseHttpConfig.ERROR_STATUS_THREE;
                                break;
                            default:
                                // Other statuses use the body's error object when present, so
                                // {"error":{"code":7,"description":"x"}} gives HttpError(5, 7,
                                // "x"); a body without that object gives HttpError(4, 0, body).
                                error = errorWrapper == null || errorWrapper.error == null ? new HttpError(4, 0, responseBody) : new HttpError(5, errorWrapper.error.code, errorWrapper.error.description);
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    error = new HttpError(4, 0, responseBody);
                }
                return error;
            }
        };
    }


}
