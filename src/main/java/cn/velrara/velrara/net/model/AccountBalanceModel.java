/*
 * Gson model of an account balance. The JSON key balance fills totalAmount, and availableBalance
 * fills balanceAmount.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * 账户余额
 */
public class AccountBalanceModel {

    @SerializedName("balance")
    public float totalAmount;

    @SerializedName("availableBalance")
    public float balanceAmount;

    @SerializedName("freezeAmount")
    public float freezeAmount;
}
