/*
 * Gson target for an int status plus a result holding confidence, level, precise and a nested pair
 * of lat and lng doubles. A missing result stays null, so reading the coordinates means
 * null-checking result and location first.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class LocationInfoModel {

    @SerializedName("result")
    public ResultBean result;
    @SerializedName("status")
    public int status;

    public static class ResultBean {

        @SerializedName("confidence")
        public int confidence;
        @SerializedName("level")
        public String level;
        @SerializedName("location")
        public LocationBean location;
        @SerializedName("precise")
        public int precise;

        public static class LocationBean {

            @SerializedName("lat")
            public double lat;
            @SerializedName("lng")
            public double lng;
        }
    }
}
