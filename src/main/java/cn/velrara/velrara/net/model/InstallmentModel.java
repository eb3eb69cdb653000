/*
 * Gson target for one installment option. The capitalized FeeId key maps to feeId, the money
 * fields are doubles and number is an int.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class InstallmentModel {

    @SerializedName("FeeId")
    public String feeId;
    @SerializedName("delFlag")
    public boolean delFlag;
    @SerializedName("fqMoney")
    public double fqMoney;
    @SerializedName("interest")
    public double interest;
    @SerializedName("number")
    public int number;
    @SerializedName("sxFee")
    public double sxFee;
    @SerializedName("yhMoney")
    public double yhMoney;
}
