/*
 * Declares the recharge endpoints as Retrofit GET calls returning RxJava Observables, spread over
 * the ShopWeb, RiskControlWeb and FinanceWeb path prefixes under one base URL; every argument
 * travels as a query parameter.
 */
package cn.velrara.velrara.net.api;

import android.support.annotation.Nullable;

import cn.velrara.velrara.net.model.IfCanRechargeModel;
import cn.velrara.velrara.net.model.OrderTypeModel;
import cn.velrara.velrara.net.model.RechargeDefaultNumberModel;
import cn.velrara.velrara.net.model.RechargeItemModel;
import cn.velrara.velrara.net.model.RechargeOperatorModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RechargeApi {
    @GET("ShopWeb/shopPrepaidBusiness/getOrderType")
    Observable<List<OrderTypeModel>> getOrderTypes();

    @GET("ShopWeb/shopPrepaidBusiness/getOperator")
    Observable<List<RechargeOperatorModel>> getOperators(@Query("orderType") String type);

    @GET("ShopWeb/shopPrepaidBusiness")
    Observable<List<RechargeItemModel>> getRechargeItems(@Query("orderType") String type, @Query("boss") String boss);

    @GET("RiskControlWeb/loan_apply/canRecharge")
    Observable<IfCanRechargeModel> canRecharge(@Query("shopCommodityId") String shopCommodityId, @Query("rechargeNo") String rechargeNo, @Nullable @Query("rechargeName") String rechargeName);

    /**
     * The query key here is rechargeType, while getMostAccounts and the shop calls send the type
     * as orderType.
     */
    @GET("FinanceWeb/recharge_checking/getLastestAccount")
    Observable<RechargeDefaultNumberModel> getLatestAccount(@Query("rechargeType") String type);

    @GET("FinanceWeb/recharge_checking/getMostAccount")
    Observable<List<String>> getMostAccounts(@Query("orderType") String type);
}
