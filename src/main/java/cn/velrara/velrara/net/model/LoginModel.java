/*
 * Gson target for a login reply with grantCode, phone, token and userId strings; each is null when
 * its key is absent.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class LoginModel {

    @SerializedName("grantCode")
    public String grantCode;
    @SerializedName("phone")
    public String phone;
    @SerializedName("token")
    public String token;
    @SerializedName("userId")
    public String userId;
}
