/*
 * Wraps a response status string; toString returns it unchanged, including null.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class StatusModel {
    @SerializedName("status")
    public String status;

    @Override
    public String toString() {
        return status;
    }
}
