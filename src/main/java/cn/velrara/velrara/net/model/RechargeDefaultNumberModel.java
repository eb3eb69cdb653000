/*
 * Gson reads one string from the key "lastestAccount", which must keep that exact spelling to
 * match.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class RechargeDefaultNumberModel {
    @SerializedName("lastestAccount")
    public String lastestAccount;
}
