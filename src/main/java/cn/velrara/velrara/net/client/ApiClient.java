/*
 * Builds the Retrofit instances behind the app's API interfaces, all sharing one lazily created
 * OkHttpClient. createRetrofit targets ServerUrls.baseUrl with NullBodyGsonConverterFactory.
 * createConfiguredRetrofit targets the app-manager base URL and unwraps ApiResponse envelopes
 * whose code is "200". Every public getter builds a new Retrofit on each call, while getRetrofit
 * wraps a client the caller supplies and uses plain Gson conversion.
 */
package cn.velrara.velrara.net.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.velrara.velrara.common.base.App;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.net.api.AccountApi;
import cn.velrara.velrara.net.api.AdApi;
import cn.velrara.velrara.net.api.AppUpdateApi;
import cn.velrara.velrara.net.api.ConfigApi;
import cn.velrara.velrara.net.api.ContactsApi;
import cn.velrara.velrara.net.api.FaceApi;
import cn.velrara.velrara.net.api.LocationApi;
import cn.velrara.velrara.net.api.MessageApi;
import cn.velrara.velrara.net.api.ProvidentFundApi;
import cn.velrara.velrara.net.api.RechargeApi;
import cn.velrara.velrara.net.api.ShopApi;
import cn.velrara.velrara.net.api2.AppApi;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

//client 配置

public class ApiClient {
    private static final String TAG = ClientInitializer.class
            .getSimpleName();
    /**
     * Holds whichever Retrofit createRetrofit or createConfiguredRetrofit built last.
     */
    private static Retrofit retrofit;
    /**
     * Created on first use by getHttpClient and shared by the Retrofits built here, so its
     * interceptors, timeouts and cookie jar apply to all of them.
     */
    private static OkHttpClient client = null;

    @NonNull
    private static OkHttpClient buildHttpClient() {
        // Sends OkHttp's BASIC-level lines (request and response lines, no headers or bodies) to
        // Logcat under the HTTP tag at error priority.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.e("HTTP", message);
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Stetho is a network interceptor, so it sees requests as sent on the wire, while logging
        // is an application interceptor. Connect and read time out after 30 seconds, and
        // SessionCookieJar attaches the session cookies.
        return  new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(logging)
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new SessionCookieJar())
                .build();
    }


    static OkHttpClient getHttpClient() {

        if (client == null) {
            // The lock is the ClientInitializer class object; the second null check stops a caller
            // that waited on the lock from building another client after the first caller set one.
            synchronized (ClientInitializer.class) {
                //双重检查
                if (client == null) {
                    client = buildHttpClient();
                }
            }
        }
        return client;

    }

    static Retrofit createRetrofit() {
        Gson gson = new Gson();
        gson.serializeNulls();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ServerUrls.baseUrl)
                    .addConverterFactory(NullBodyGsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(getHttpClient())
                    .build();


        return retrofit;
    }

    static Retrofit createConfiguredRetrofit() {
        Gson gson = new Gson();
        gson.serializeNulls();
            // With code "200", the converter returns the envelope's data only when the response
            // code equals "200", and null otherwise; the static field is overwritten as in
            // createRetrofit.
            retrofit = new Retrofit.Builder().baseUrl(AppApi.getAppManagerBaseUrl())
                    .addConverterFactory(ApiResponse.createFactory("200"))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(getHttpClient())
                    .build();


        return retrofit;
    }

    /**
     * Builds a Retrofit on the given client every time, so the caller's own cookie jar sees the
     * request.
     */
    public static Retrofit getRetrofit(OkHttpClient client) {
        return new Retrofit.Builder().baseUrl(ServerUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    public static AppUpdateApi getAppUpdateApi() {
        return ApiClient.createConfiguredRetrofit().create(AppUpdateApi.class);
    }


    /**
     * Each getter below builds a new Retrofit through createRetrofit and creates the interface
     * named by its return type, which can differ from the getter's name: getAccountApi yields
     * AdApi and getRouteApi yields AccountApi.
     */
    public static AdApi getAccountApi() {
        return createRetrofit().create(AdApi.class);
    }
    public static MessageApi getConfigApi() {
        return createRetrofit().create(MessageApi.class);
    }
    public static ProvidentFundApi getCommonApi() {
        return createRetrofit().create(ProvidentFundApi.class);
    }
    public static RechargeApi getRechargeApi() {
        return createRetrofit().create(RechargeApi.class);
    }
    public static ShopApi getProvidentFundApi() {
        return createRetrofit().create(ShopApi.class);
    }
    public static ConfigApi getShopApi() {
        return createRetrofit().create(ConfigApi.class);
    }
    public static LocationApi getServiceApi() {
        return createRetrofit().create(LocationApi.class);
    }
    public static FaceApi getLoanApi() {
        return createRetrofit().create(FaceApi.class);
    }
    public static ContactsApi getOrderApi() {
        return createRetrofit().create(ContactsApi.class);
    }
    public static AccountApi getRouteApi() {
        return createRetrofit().create(AccountApi.class);
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network, getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) App.instance
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

}
