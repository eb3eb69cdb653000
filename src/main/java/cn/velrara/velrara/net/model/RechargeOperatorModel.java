/*
 * Same twelve fields and keys as OrderTypeModel in a type of its own; createBy, updateBy and
 * remarks are Object, so Gson fills them with a String, Double, Boolean, list or map depending on
 * the JSON, and a caller must check the type before casting.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class RechargeOperatorModel {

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
