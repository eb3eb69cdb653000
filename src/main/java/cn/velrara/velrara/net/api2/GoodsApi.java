/*
 * Static facade over the mall endpoints. Each method gets the Retrofit Observable from
 * ApiClient.getProvidentFundApi() and passes it through ThreadSwitcher. Nothing is sent until a
 * subscriber, such as a BaseObserver, subscribes, and results arrive on the main thread. No method
 * keeps state between calls.
 */
package cn.velrara.velrara.net.api2;

import cn.velrara.velrara.net.ThreadSwitcher;
import cn.velrara.velrara.net.client.ApiClient;
import cn.velrara.velrara.net.model.GoodsCategoryListModel;
import cn.velrara.velrara.net.model.GoodsDetailModel;
import cn.velrara.velrara.net.model.GoodsPermissionModel;
import cn.velrara.velrara.net.model.HomeModel;
import cn.velrara.velrara.net.model.InstallmentModel;
import cn.velrara.velrara.net.model.ShopSubjectModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * Mall queries, built on ApiClient.getProvidentFundApi() (which returns the shop API).
 */
public class GoodsApi {

    public static Observable<List<HomeModel>> getHomeBanners() {
        // ApiClient is asked on every call, so whichever instance it returns at that moment is
        // used.
        return ThreadSwitcher.applySchedulers(ApiClient.getProvidentFundApi().getHomeBanners());
    }

    public static Observable<GoodsCategoryListModel> getGoodsCategoryList(String categoryId, int page, int pageSize) {
        // page and pageSize are forwarded untouched; no bounds are checked, so 0 or negative
        // values reach the server as written.
        return ThreadSwitcher.applySchedulers(ApiClient.getProvidentFundApi().getGoodsCategoryList(categoryId, page, pageSize));
    }

    public static Observable<ShopSubjectModel> getShopSubjects(String subjectId, int page, int pageSize) {
        return ThreadSwitcher.applySchedulers(ApiClient.getProvidentFundApi().getShopSubjects(subjectId, page, pageSize));
    }

    public static Observable<GoodsDetailModel> getGoodsDetail(String goodsId) {
        // goodsId is not checked here; a null value would leave the {id} path segment without a
        // value.
        return ThreadSwitcher.applySchedulers(ApiClient.getProvidentFundApi().getGoodsDetail(goodsId));
    }

    public static Observable<GoodsPermissionModel> getGoodsPermission(String goodsId) {
        return ThreadSwitcher.applySchedulers(ApiClient.getProvidentFundApi().getGoodsPermission(goodsId));
    }

    public static Observable<List<InstallmentModel>> getInstallments(double price) {
        // price is not rounded here and is written as a decimal query value.
        return ThreadSwitcher.applySchedulers(ApiClient.getProvidentFundApi().getInstallments(price));
    }
}
