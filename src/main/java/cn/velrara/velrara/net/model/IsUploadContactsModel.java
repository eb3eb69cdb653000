/*
 * Gson target for one result boolean, which defaults to false when absent.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class IsUploadContactsModel {

    @SerializedName("result")
    public boolean result;
}
