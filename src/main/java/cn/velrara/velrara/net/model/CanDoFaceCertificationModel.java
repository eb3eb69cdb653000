/*
 * Gson model with one boolean result, which is false when the reply omits it.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class CanDoFaceCertificationModel {

    @SerializedName("result")
    public boolean result;
}
