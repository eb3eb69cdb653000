/*
 * Declares the mall's Retrofit GETs. GoodsApi wraps each one with ThreadSwitcher under the same
 * name and arguments. Every argument is a query value or a path segment.
 */
package cn.velrara.velrara.net.api;

import cn.velrara.velrara.net.model.GoodsCategoryListModel;
import cn.velrara.velrara.net.model.GoodsDetailModel;
import cn.velrara.velrara.net.model.GoodsPermissionModel;
import cn.velrara.velrara.net.model.HomeModel;
import cn.velrara.velrara.net.model.InstallmentModel;
import cn.velrara.velrara.net.model.ShopSubjectModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Mall: home sections, categories, subjects, goods and instalment plans.
 */
public interface ShopApi {
    @GET("shop/home")
    Observable<List<HomeModel>> getHomeBanners();

    /**
     * The ints are written as text: ("3", 2, 20) requests
     * shop/category?categoryId=3&page=2&pageSize=20.
     */
    @GET("shop/category")
    Observable<GoodsCategoryListModel> getGoodsCategoryList(@Query("categoryId") String categoryId, @Query("page") int page,
                                                            @Query("pageSize") int pageSize);

    @GET("shop/subject")
    Observable<ShopSubjectModel> getShopSubjects(@Query("subjectId") String subjectId, @Query("page") int page,
                                                 @Query("pageSize") int pageSize);

    /**
     * The URL-encoded goodsId replaces {id}; getGoodsPermission uses the same id in its own path.
     */
    @GET("shop/goods/{id}")
    Observable<GoodsDetailModel> getGoodsDetail(@Path("id") String goodsId);

    @GET("shop/goods/{id}/permission")
    Observable<GoodsPermissionModel> getGoodsPermission(@Path("id") String goodsId);

    /**
     * price is written with Double's text form, so 1999 becomes price=1999.0.
     */
    @GET("shop/installments")
    Observable<List<InstallmentModel>> getInstallments(@Query("price") double price);
}
