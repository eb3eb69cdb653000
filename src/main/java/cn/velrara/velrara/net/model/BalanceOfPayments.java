package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * 账户收支信息
     */
public class BalanceOfPayments {
    /**
     * 收入金额
     */
    @SerializedName("income")
    public double income;
    /**
     * 支出金额
     */
    @SerializedName("outcome")
    public double outcome;
}
