/*
 * One record that Gson maps field by field from the JSON keys named in @SerializedName; createBy,
 * updateBy and remarks are typed Object, so Gson fills them with whatever JSON type arrives, such
 * as a String, a Double for a number or a map for an object.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 *     desc   : 报单类型Model类
 * </pre>
 */
public class OrderTypeModel {

    @SerializedName("id")
    public String id;
    @SerializedName("label")
    public String label;
    @SerializedName("value")
    public String value;
    @SerializedName("type")
    public String type;
    @SerializedName("description")
    public String description;
    @SerializedName("sort")
    public int sort;
    @SerializedName("createBy")
    public Object createBy;
    @SerializedName("createDate")
    public String createDate;
    @SerializedName("updateBy")
    public Object updateBy;
    @SerializedName("updateDate")
    public String updateDate;
    @SerializedName("remarks")
    public Object remarks;
    @SerializedName("delFlag")
    public boolean delFlag;
}
