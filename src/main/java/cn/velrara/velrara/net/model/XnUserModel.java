/*
 * Parses a user record of two strings, uid and uname.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class XnUserModel {

    @SerializedName("uid")
    public String uid;
    @SerializedName("uname")
    public String uname;
}
