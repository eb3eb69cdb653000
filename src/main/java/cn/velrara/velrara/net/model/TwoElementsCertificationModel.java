/*
 * Parses a certification outcome as three strings: the result and its error and success messages.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class TwoElementsCertificationModel {

    @SerializedName("errorMsg")
    public String errorMsg;
    @SerializedName("result")
    public String result;
    @SerializedName("successMsg")
    public String successMsg;
}
