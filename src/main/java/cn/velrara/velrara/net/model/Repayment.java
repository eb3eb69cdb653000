/*
 * Gson target for one string read from the key "hkDate".
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class Repayment {

    @SerializedName("hkDate")
    public String hkDate;
}
