/*
 * Parses a single grantCode string from a JSON response.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class VerifyGestureResultModel {

    @SerializedName("grantCode")
    public String grantCode;
}
