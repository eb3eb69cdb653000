/*
 * Gson target for a userId and a token, both strings, read from keys of the same name.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 *     desc   : 注册token model
 * </pre>
 */
public class RegisterModel {

    @SerializedName("userId")
    public String userId;
    @SerializedName("token")
    public String token;
}
