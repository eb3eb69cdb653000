/*
 * Gson target for the have boolean; false when the key is missing.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class IsExistPhoneModel {

    @SerializedName("have")
    public boolean have;
}
