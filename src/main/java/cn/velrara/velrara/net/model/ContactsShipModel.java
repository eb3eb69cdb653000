/*
 * Gson model pairing an int key with a string value; a missing key reads as 0.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class ContactsShipModel {

    /** 关系 **/
    @SerializedName("key")
    public int key;

    /** 关系描述 **/
    @SerializedName("value")
    public String value;
}
