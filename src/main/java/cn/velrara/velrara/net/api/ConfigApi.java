/*
 * Declares Retrofit GETs for the product, an upload token, the version record, a feature switch
 * and the cg status list. Every argument travels as a query parameter.
 */
package cn.velrara.velrara.net.api;

import cn.velrara.velrara.net.model.CgControlStatusModel;
import cn.velrara.velrara.net.model.ProductModel;
import cn.velrara.velrara.net.model.QiniuTokenModel;
import cn.velrara.velrara.net.model.SysVersionControlModel;
import cn.velrara.velrara.net.model.VersionInfoModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Product, upload token, version and feature-switch calls.
 */
public interface ConfigApi {
    @GET("config/product")
    Observable<ProductModel> getProduct();

    @GET("config/qiniu-token")
    Observable<QiniuTokenModel> getQiniuToken();

    /**
     * versionCode is written in decimal, for example platform=android&versionCode=27.
     */
    @GET("config/version")
    Observable<VersionInfoModel> getVersionInfo(@Query("platform") String platform, @Query("versionCode") int versionCode);

    /**
     * Callers pass the version code, the switch key ("FDKJ100x") and "app".
     */
    @GET("config/switch")
    Observable<SysVersionControlModel> getSysVersionControl(@Query("versionCode") int versionCode, @Query("key") String key,
                                                            @Query("type") String type);

    /**
     * A JSON array is decoded to a List; an empty array gives an empty list.
     */
    @GET("config/cg-status")
    Observable<List<CgControlStatusModel>> getCgControlStatus();
}
