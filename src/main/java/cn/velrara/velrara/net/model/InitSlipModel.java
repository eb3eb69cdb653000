/*
 * Gson target for challenge, gt and new_captcha strings plus integer serverStatus and success
 * codes. new_captcha maps to the camelCase field newCaptcha.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class InitSlipModel {

    @SerializedName("challenge")
    public String challenge;
    @SerializedName("gt")
    public String gt;
    @SerializedName("new_captcha")
    public String newCaptcha;
    @SerializedName("serverStatus")
    public int serverStatus;
    @SerializedName("success")
    public int success;
}
