/*
 * Gson model holding one int read from the count key, which defaults to 0.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class CouponNumModel {

    @SerializedName("count")
    public int count;
}
