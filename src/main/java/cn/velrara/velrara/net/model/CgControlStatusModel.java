/*
 * Gson model holding a single string read from the JSON key named key.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class CgControlStatusModel {

    @SerializedName("key")
    public String key;
}
