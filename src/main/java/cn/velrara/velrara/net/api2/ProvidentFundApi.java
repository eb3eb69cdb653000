/*
 * Wraps three ApiClient.getCommonApi() calls in ThreadSwitcher.applySchedulers: the city list, one
 * city's detail and the commit. Each method hands its arguments to the service unchanged.
 */
package cn.velrara.velrara.net.api2;

import cn.velrara.velrara.net.ThreadSwitcher;
import cn.velrara.velrara.net.client.ApiClient;
import cn.velrara.velrara.net.model.CityFundDetailModel;
import cn.velrara.velrara.net.model.CityListModel;
import cn.velrara.velrara.net.model.ProvidentFundCommitModel;
import cn.velrara.velrara.net.model.ProvidentFundVerifyModel;

import io.reactivex.Observable;

/**
 * Housing-fund authorisation, built on ApiClient.getCommonApi() (which returns the fund API).
 */
public class ProvidentFundApi {

    public static Observable<CityListModel> getCityList() {
        return ThreadSwitcher.applySchedulers(ApiClient.getCommonApi().getCityList());
    }

    /**
     * The city code goes to the service's getDynamicData, and its answer is typed as
     * CityFundDetailModel.
     */
    public static Observable<CityFundDetailModel> getCityFundDetail(String code) {
        return ThreadSwitcher.applySchedulers(ApiClient.getCommonApi().getDynamicData(code));
    }

    /**
     * Commits through the service's commitFund; the answer comes back as a
     * ProvidentFundVerifyModel, not a plain status.
     */
    public static Observable<ProvidentFundVerifyModel> commitProvidentFund(ProvidentFundCommitModel model) {
        return ThreadSwitcher.applySchedulers(ApiClient.getCommonApi().commitFund(model));
    }
}
