/*
 * Gson target for two strings read from the JSON keys "url" and "phone".
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 *     desc   : 个人二维码Model类
 * </pre>
 */
public class PersonalQrCodeModel {

    @SerializedName("url")
    public String url;
    @SerializedName("phone")
    public String phone;
}
