/*
 * Declares the provident-fund endpoints as Retrofit calls returning RxJava Observables: the area
 * list, a POST carrying a ProvidentFundCommitModel as its JSON body, and dynamic data fetched for
 * a code placed in the path.
 */
package cn.velrara.velrara.net.api;

import cn.velrara.velrara.net.model.CityFundDetailModel;
import cn.velrara.velrara.net.model.CityListModel;
import cn.velrara.velrara.net.model.ProvidentFundCommitModel;
import cn.velrara.velrara.net.model.ProvidentFundVerifyModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ProvidentFundApi {
    @GET("ThirdpartyWeb/gjj/areaList")
    Observable<CityListModel> getCityList();

    @POST("ThirdpartyWeb/gjj/collect")
    Observable<ProvidentFundVerifyModel> commitFund(@Body ProvidentFundCommitModel verifyBody);

    @GET("ThirdpartyWeb/gjj/dynamicData/{code}")
    Observable<CityFundDetailModel> getDynamicData(@Path("code") String code);
}
