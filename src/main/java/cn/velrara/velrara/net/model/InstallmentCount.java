/*
 * Gson target for a single int count, which is 0 when the key is absent.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class InstallmentCount {

    @SerializedName("count")
    public int count;
}
