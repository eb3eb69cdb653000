/*
 * Gson target for one home icon: corner mark text, a link path, an image path and an
 * isJumpToLoginPage flag that defaults to false.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class HomeIconModel {

    @SerializedName("cornerMarkContent")
    public String cornerMarkContent;
    @SerializedName("hrefPath")
    public String hrefPath;
    @SerializedName("imagePath")
    public String imagePath;
    @SerializedName("isJumpToLoginPage")
    public boolean isJumpToLoginPage;
}
