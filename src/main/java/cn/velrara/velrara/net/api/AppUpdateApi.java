/*
 * Declares the app-update HTTP endpoints as Retrofit methods returning RxJava Observables, along
 * with the Gson models for their bundle and route data. Each method fills its path template by
 * joining its @Path values with hyphens into one segment. ApiClient.getAppUpdateApi creates this
 * interface on createConfiguredRetrofit. That converter unwraps the ApiResponse envelope, so each
 * Observable carries the envelope's data rather than the envelope itself.
 */
package cn.velrara.velrara.net.api;

import cn.velrara.velrara.net.model.AppUpdateModel;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface AppUpdateApi {
    /**
     * With version "1.2.0", tenantAppId "t1", platform "android" and status 1, the request path
     * becomes rest/bundles/1.2.0-t1-android-1.
     */
    @GET("rest/bundles/{version}-{tenantAppId}-{platform}-{status}")
    Observable<List<UpdateConfig.Bundle2>> getBundles(@Path("version") String version, @Path("tenantAppId") String tenantAppId, @Path("platform") String platform, @Path("status") int status);

    /**
     * The order differs from the other two endpoints: tenant id comes first, then version, channel
     * code and platform.
     */
    @GET("rest/v/{tenantAppId}-{version}-{channelCode}-{platform}")
    Observable<AppUpdateModel> getAppUpdate(@Path("tenantAppId") String tenantAppId, @Path("version") String version, @Path("channelCode") String channelCode, @Path("platform") String platform);

    @GET("rest/route/{version}-{tenantAppId}-{platform}-{status}")
    Observable<HashMap<String, String>> getRoutes(@Path("version") String version, @Path("tenantAppId") String tenantAppId, @Path("platform") String platform, @Path("status") int status);

    /**
     * Groups the route map and the bundle list; equality and hashing cover both fields, and two
     * null fields count as equal.
     */
    class UpdateConfig {
        @SerializedName("router")
        public HashMap<String, String> router;

        @SerializedName("bundles")
        public List<Bundle2> bundles;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            UpdateConfig bundle = (UpdateConfig) o;

            if (router != null ? !router.equals(bundle.router) : bundle.router != null)
                return false;
            return bundles != null ? bundles.equals(bundle.bundles) : bundle.bundles == null;

        }

        @Override
        public int hashCode() {
            // Combines the fields with a multiplier of 31; with both fields null the hash is 0,
            // which agrees with equals treating two nulls as equal.
            int result = router != null ? router.hashCode() : 0;
            result = 31 * result + (bundles != null ? bundles.hashCode() : 0);
            return result;
        }

        public static class Bundle2 {
            @SerializedName("name")
            public String name;

            @SerializedName("url")
            public String url;

            @SerializedName("version")
            public String version;

            @SerializedName("switch")
            public String _switch;

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                Bundle2 that = (Bundle2) o;
                if (name != null ? !name.equals(that.name) : that.name != null) return false;
                if (url != null ? !url.equals(that.url) : that.url != null) return false;
                if (version != null ? !version.equals(that.version) : that.version != null)
                    return false;
                return _switch != null ? _switch.equals(that._switch) : that._switch == null;
            }

            @Override
            public int hashCode() {
                // Folds in name, url, version and _switch in that order; with only name "a" set
                // the result is 97, then 3007, then 93217, then 2889727.
                int result = name != null ? name.hashCode() : 0;
                result = 31 * result + (url != null ? url.hashCode() : 0);
                result = 31 * result + (version != null ? version.hashCode() : 0);
                result = 31 * result + (_switch != null ? _switch.hashCode() : 0);
                return result;
            }
        }
    }
}
