/*
 * Gson target for the can boolean; false when the key is absent.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class IfCanRechargeModel {

    @SerializedName("can")
    public boolean can;
}
