/*
 * Request body describing a device and an event. The source field is filled by its initializer,
 * and the callback field carries a nested status.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * 设备信息
 */
public class DeviceInfoModel {

    @SerializedName("event")
    public String event;
    @SerializedName("system")
    public String system;
    @SerializedName("model")
    public String model;
    @SerializedName("manufacturer")
    public String manufacturer;
    @SerializedName("brand")
    public String brand;
    /**
     * Sent as "android_velrara" unless the caller overwrites it.
     */
    @SerializedName("source")
    public String source = "android_velrara";
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("operator")
    public String operator;
    /**
     * Callback has no SerializedName on status, so Gson uses the field name status as the key.
     */
    @SerializedName("callback")
    public Callback callback;

    /**
     * An inner class, not static, so creating one with new needs an enclosing DeviceInfoModel
     * instance.
     */
    public class Callback {
        public String status;
    }
}
