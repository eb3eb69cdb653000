/*
 * Gson target for a verification-code login reply: an isOldUser flag, a result string, a token and
 * a userId. isOldUser is false when the key is absent.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class LoginWithVerificationCodeModel {

    @SerializedName("isOldUser")
    public boolean isOldUser;
    @SerializedName("result")
    public String result;
    @SerializedName("token")
    public String token;
    @SerializedName("userId")
    public String userId;
}
