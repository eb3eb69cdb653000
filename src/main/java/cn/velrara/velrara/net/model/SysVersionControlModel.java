/*
 * Parses one boolean flag, hide, which stays false when absent.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class SysVersionControlModel {

    @SerializedName("hide")
    public boolean hide;
}
