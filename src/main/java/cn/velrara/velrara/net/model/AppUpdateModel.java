/*
 * Gson model of app update info: the version, download URL and description, a forceUpdate flag
 * held as an int, and the lowest allowed version as a string.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class AppUpdateModel {

    @SerializedName("version")
    public String version;
    @SerializedName("downloadUrl")
    public String downloadUrl;
    @SerializedName("description")
    public String description;
    @SerializedName("forceUpdate")
    public int forceUpdate;
    @SerializedName("allowLowestVersion")
    public String allowLowestVersion;
}
