/*
 * Gson target for four int counts; a key missing from the JSON leaves its count at 0, so an absent
 * key looks the same as a real zero.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class ShopOrderStatusModel {

    @SerializedName("awaitingPaymentNumber")
    public int awaitingPaymentNumber;
    @SerializedName("awaitingShipmentNumber")
    public int awaitingShipmentNumber;
    @SerializedName("returningNumber")
    public int returningNumber;
    @SerializedName("submitTodayNumber")
    public int submitTodayNumber;
}
