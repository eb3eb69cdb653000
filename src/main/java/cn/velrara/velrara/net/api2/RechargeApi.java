/*
 * Each method takes one call of ApiClient.getRechargeApi() and passes it through
 * ThreadSwitcher.applySchedulers. List answers come back as plain List values rather than wrapper
 * models. In places the method names here differ from the service's, as noted per method.
 */
package cn.velrara.velrara.net.api2;

import cn.velrara.velrara.net.ThreadSwitcher;
import cn.velrara.velrara.net.client.ApiClient;
import cn.velrara.velrara.net.model.IfCanRechargeModel;
import cn.velrara.velrara.net.model.OrderTypeModel;
import cn.velrara.velrara.net.model.RechargeDefaultNumberModel;
import cn.velrara.velrara.net.model.RechargeItemModel;
import cn.velrara.velrara.net.model.RechargeOperatorModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * Phone-fee and gas-card recharge queries, built on ApiClient.getRechargeApi().
 */
public class RechargeApi {

    public static Observable<List<OrderTypeModel>> getOrderTypes() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRechargeApi().getOrderTypes());
    }

    /**
     * The type string goes to the service's getOperators unchanged.
     */
    public static Observable<List<RechargeOperatorModel>> getRechargeOperators(String type) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRechargeApi().getOperators(type));
    }

    /**
     * type and boss go to getRechargeItems unchanged and in that order.
     */
    public static Observable<List<RechargeItemModel>> getRechargeItems(String type, String boss) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRechargeApi().getRechargeItems(type, boss));
    }

    /**
     * Sends the commodity id, recharge number and name to canRecharge; IfCanRechargeModel carries
     * the server's answer.
     */
    public static Observable<IfCanRechargeModel> checkCanRecharge(String shopCommodityId, String rechargeNo, String rechargeName) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRechargeApi().canRecharge(shopCommodityId, rechargeNo, rechargeName));
    }

    /**
     * Backed by the service's getLatestAccount for the given type.
     */
    public static Observable<RechargeDefaultNumberModel> getDefaultRechargeNumber(String type) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRechargeApi().getLatestAccount(type));
    }

    /**
     * Backed by the service's getMostAccounts; the answer is a bare list of number strings.
     */
    public static Observable<List<String>> getRechargeNumbers(String type) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRechargeApi().getMostAccounts(type));
    }
}
