/*
 * Gson model holding one string read from the eventType key.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class EventType {

    @SerializedName("eventType")
    public String eventType;
}
