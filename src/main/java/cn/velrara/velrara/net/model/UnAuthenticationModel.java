/*
 * Parses which authentication items are still needed: an overall flag plus a list of named items,
 * each marked required or not.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnAuthenticationModel {

    @SerializedName("allAuth2")
    public boolean allAuth2;
    @SerializedName("neededAuthDatas")
    public List<NeededAuthDatasBean> neededAuthDatas;


    public static class NeededAuthDatasBean {

        @SerializedName("name")
        public String name;
        @SerializedName("required")
        public boolean required;
    }
}
