/*
 * Request body holding re-submitted identity card details, serialized by Gson under keys that
 * match the field names.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class AgainUploadIDCardInfoModel {

    @SerializedName("realName")
    public String realName;

    @SerializedName("idCard")
    public String idCard;

    @SerializedName("phone")
    public String phone;

    @SerializedName("expiryDate")
    public String expiryDate;

    @SerializedName("address")
    public String address;

    /**
     * Copies the five arguments as given, with no checks. A null argument becomes a null field,
     * which Gson leaves out of the output unless serializeNulls is enabled.
     */
    public AgainUploadIDCardInfoModel(String realName, String idCard, String phone, String expiryDate, String address) {
        this.realName = realName;
        this.idCard = idCard;
        this.phone = phone;
        this.expiryDate = expiryDate;
        this.address = address;
    }
}
