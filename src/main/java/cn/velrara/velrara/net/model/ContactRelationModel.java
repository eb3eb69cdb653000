/*
 * Gson model of a saved contact: name and phone, an int relation code, a relationType string, and
 * audit fields such as creator, dates and delete flag.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class ContactRelationModel {

    @SerializedName("id")
    public String id;

    /** 姓名 **/
    @SerializedName("name")
    public String name;

    @SerializedName("phone")
    public String phone;

    /**
     * relation and relationType are read independently, and nothing here keeps the int and the
     * string consistent.
     */
    @SerializedName("relation")
    public int relation;

    @SerializedName("updateDate")
    public String updateDate;

    @SerializedName("createBy")
    public String createBy;

    @SerializedName("updateBy")
    public String updateBy;

    @SerializedName("relationType")
    public String relationType;

    @SerializedName("userId")
    public String userId;

    @SerializedName("delFlag")
    public boolean delFlag;

    /**
     * Typed Object, so Gson produces a String, Double, map or list depending on what the JSON
     * holds.
     */
    @SerializedName("remarks")
    public Object remarks;

    @SerializedName("createDate")
    public String createDate;
}
