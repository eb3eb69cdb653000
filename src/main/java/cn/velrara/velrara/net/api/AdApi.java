/*
 * Declares Retrofit GETs for ad places, ad lists by position, privileges and home icons. A {id} in
 * a path is replaced by the URL-encoded @Path argument, so getAdInfo("A1") requests ad/place/A1.
 */
package cn.velrara.velrara.net.api;

import cn.velrara.velrara.net.model.AdInfoModel;
import cn.velrara.velrara.net.model.AdListModel;
import cn.velrara.velrara.net.model.HomeIconModel;
import cn.velrara.velrara.net.model.PrivilegesModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Ads by position code, privileges and the home icons.
 */
public interface AdApi {
    @GET("ad/place/{id}")
    Observable<AdInfoModel> getAdInfo(@Path("id") String adId);

    @GET("ad/list")
    Observable<AdListModel> getAdList(@Query("position") String position);

    /**
     * The JSON array arrives in one response and is decoded to a List, with no paging.
     */
    @GET("privileges")
    Observable<List<PrivilegesModel>> getPrivileges();

    @GET("privileges/{id}")
    Observable<PrivilegesModel> getPrivilegeDetail(@Path("id") String id);

    @GET("home/icons")
    Observable<List<HomeIconModel>> getHomeIcons();
}
