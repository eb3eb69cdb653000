/*
 * Carries update details parsed from JSON: version code and name, download url, description and
 * log text, and flags for forced and newest.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class VersionInfoModel {

    @SerializedName("describe")
    public String describe;
    @SerializedName("log")
    public String log;
    @SerializedName("isForce")
    public boolean isForce;
    @SerializedName("url")
    public String url;
    @SerializedName("versionCode")
    public int versionCode;
    @SerializedName("versionName")
    public String versionName;
    @SerializedName("isNewest")
    public boolean isNewest;
}
