/*
 * Gson target holding one boolean from the permission key; false if the key is absent.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class GoodsPermissionModel {

    @SerializedName("permission")
    public boolean permission;
}
