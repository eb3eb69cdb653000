/*
 * Gson model of the supported city list: hot cities, plus cities grouped under firstCode headings.
 * Every class here implements Serializable so the whole tree can go through Java serialization.
 * Any field added with a non-serializable type makes writing fail with NotSerializableException.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 获取所有已支持爬取公积金的城市列表
 */
public class CityListModel implements Serializable {

    @SerializedName("code")
    public String code;
    @SerializedName("note")
    public String note;
    @SerializedName("hotcity")
    public List<HotcityBean> hotcity;
    @SerializedName("fundCitys")
    public List<FundCitysBean> fundCitys;

    /**
     * Same three fields as CityBean, but a separate type, so a change to one does not reach the
     * other.
     */
    public static class HotcityBean implements Serializable {

        @SerializedName("py")
        public String py;
        @SerializedName("name")
        public String name;
        @SerializedName("fullcode")
        public String fullcode;
    }

    public static class FundCitysBean implements Serializable {

        @SerializedName("firstCode")
        public String firstCode;
        /**
         * Cities that share this firstCode. This is null when the key is missing.
         */
        @SerializedName("city")
        public List<CityBean> city;

        public static class CityBean implements Serializable {

            @SerializedName("py")
            public String py;
            @SerializedName("name")
            public String name;
            @SerializedName("fullcode")
            public String fullcode;
        }
    }
}
