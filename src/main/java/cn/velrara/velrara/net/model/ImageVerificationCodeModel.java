/*
 * Gson target for one string from the imgData key; null when missing.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class ImageVerificationCodeModel {

    @SerializedName("imgData")
    public String imgData;
}
