/*
 * Gson target for five strings read from keys of the same name; unlike ShareItem, it does no
 * mapping of the platform value.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class ShareModel {

    @SerializedName("platform")
    public String platform;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("url")
    public String url;
    @SerializedName("image")
    public String image;
}
