/*
 * Gson target for the int forbids, which is 0 when the key is missing.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class InDealingRepaymentCountModel {

    @SerializedName("forbids")
    public int forbids;
}
