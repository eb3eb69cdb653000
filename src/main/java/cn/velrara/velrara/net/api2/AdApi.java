/*
 * Fetches advertisement details and lists, privilege lists and details, and home-screen icons.
 * Each method calls one method of the service from ApiClient.getAccountApi(), not the
 * getRouteApi() service that AccountApi uses, and returns it through
 * ThreadSwitcher.applySchedulers.
 */
package cn.velrara.velrara.net.api2;

import cn.velrara.velrara.net.client.ApiClient;
import cn.velrara.velrara.net.ThreadSwitcher;
import cn.velrara.velrara.net.model.AdInfoModel;
import cn.velrara.velrara.net.model.AdListModel;
import cn.velrara.velrara.net.model.HomeIconModel;
import cn.velrara.velrara.net.model.PrivilegesModel;

import io.reactivex.Observable;

import java.util.List;

public class AdApi {

    public static Observable<AdInfoModel> getAdInfo(String adId) {
        return ThreadSwitcher.applySchedulers(ApiClient.getAccountApi().getAdInfo(adId));
    }

    public static Observable<AdListModel> getAdList(String position) {
        return ThreadSwitcher.applySchedulers(ApiClient.getAccountApi().getAdList(position));
    }

    /**
     * The privilege list and a single privilege detail share the PrivilegesModel type.
     */
    public static Observable<List<PrivilegesModel>> getPrivileges() {
        return ThreadSwitcher.applySchedulers(ApiClient.getAccountApi().getPrivileges());
    }

    public static Observable<PrivilegesModel> getPrivilegeDetail(String id) {
        return ThreadSwitcher.applySchedulers(ApiClient.getAccountApi().getPrivilegeDetail(id));
    }

    public static Observable<List<HomeIconModel>> getHomeIcons() {
        return ThreadSwitcher.applySchedulers(ApiClient.getAccountApi().getHomeIcons());
    }
}
