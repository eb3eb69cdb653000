/*
 * Gson model carrying a single bank name string, read from the bankName key.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class BankInfoModel {

    /** 银行名称 **/
    @SerializedName("bankName")
    public String bankName;
}
