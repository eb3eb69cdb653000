/*
 * Gson target for one record of seven strings; the JSON key "id" is read into privilegeId, the
 * only field whose name differs from its key.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class PrivilegesModel {

    @SerializedName("id")
    public String privilegeId;
    @SerializedName("name")
    public String name;
    @SerializedName("brief")
    public String brief;
    @SerializedName("linkUrl")
    public String linkUrl;
    @SerializedName("remarks")
    public String remarks;
    @SerializedName("litimg")
    public String litimg;
    @SerializedName("banner")
    public String banner;
}
