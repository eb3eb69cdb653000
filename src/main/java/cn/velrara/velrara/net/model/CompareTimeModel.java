/*
 * Gson model with a single int status, which is 0 when the reply omits it.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class CompareTimeModel {

    @SerializedName("status")
    public int status;
}
