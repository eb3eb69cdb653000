/*
 * Gson model with one int status, which stays 0 when the key is absent.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class BankInfoStatusModel {

    @SerializedName("status")
    public int status;
}
