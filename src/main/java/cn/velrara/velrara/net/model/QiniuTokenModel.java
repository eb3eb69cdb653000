/*
 * Gson target for two strings read from the keys "uptoken" and "prefix".
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class QiniuTokenModel {

    @SerializedName("uptoken")
    public String uptoken;
    @SerializedName("prefix")
    public String prefix;
}
