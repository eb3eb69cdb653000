/*
 * Gson target holding a status string and an optional ErrorBean with an int code and a
 * description; error stays null when the JSON has no "error" key.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class ProvidentFundVerifyModel {

    @SerializedName("error")
    public ErrorBean error;
    @SerializedName("status")
    public String status;

    public static class ErrorBean {

        @SerializedName("code")
        public int code;
        @SerializedName("description")
        public String description;
    }
}
