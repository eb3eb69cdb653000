package cn.velrara.velrara.net.api2;

import cn.velrara.velrara.net.client.ApiClient;
import cn.velrara.velrara.net.ThreadSwitcher;
import cn.velrara.velrara.net.model.AdInfoModel;
import cn.velrara.velrara.net.model.AdListModel;
import cn.velrara.velrara.net.model.HomeIconModel;
import cn.velrara.velrara.net.model.PrivilegesModel;

import io.a.ab;

import java.util.List;

/**
 * Ad and home page queries. Unlike AccountApi these go through ApiClient.getAccountApi(), and each
 * result is passed through ThreadSwitcher.applySchedulers.
 */
public class AdApi {

    public static ab<AdInfoModel> getAdInfo(String adId) {
        return ThreadSwitcher.applySchedulers(ApiClient.getAccountApi().getAdInfo(adId));
    }

    public static ab<AdListModel> getAdList(String position) {
        return ThreadSwitcher.applySchedulers(ApiClient.getAccountApi().getAdList(position));
    }

    public static ab<List<PrivilegesModel>> getPrivileges() {
        return ThreadSwitcher.applySchedulers(ApiClient.getAccountApi().getPrivileges());
    }

    public static ab<PrivilegesModel> getPrivilegeDetail(String id) {
        return ThreadSwitcher.applySchedulers(ApiClient.getAccountApi().getPrivilegeDetail(id));
    }

    public static ab<List<HomeIconModel>> getHomeIcons() {
        return ThreadSwitcher.applySchedulers(ApiClient.getAccountApi().getHomeIcons());
    }
}
