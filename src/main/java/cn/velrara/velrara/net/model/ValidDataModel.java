/*
 * Holds an end-time string, built by Gson or through the constructor.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class ValidDataModel {

    @SerializedName("endTime")
    public String endTime;

    public ValidDataModel(String endTime) {
        this.endTime = endTime;
    }
}
