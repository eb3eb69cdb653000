/*
 * Gson model pairing a message with a boolean body flag that is false when absent.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class DelayBillInfoModel {

    @SerializedName("message")
    public String message;

    @SerializedName("body")
    public boolean body;
}
