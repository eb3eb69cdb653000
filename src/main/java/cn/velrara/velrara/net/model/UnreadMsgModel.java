/*
 * Parses an unread count as an int, which defaults to 0 when absent.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class UnreadMsgModel {

    @SerializedName("number")
    public int number;
}
