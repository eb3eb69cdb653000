package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 *     desc   : 面值item
 * </pre>
 */
public class RechargeItemModel {

    @SerializedName("id")
    public String id;
    @SerializedName("boss")
    public String boss;
    /**
     * Object-typed fields receive whatever JSON type arrives, so check the type before casting.
     */
    @SerializedName("bossName")
    public Object bossName;
    @SerializedName("orderType")
    public String orderType;
    @SerializedName("orderTypeName")
    public Object orderTypeName;
    @SerializedName("shopId")
    public String shopId;
    /**
     * The face value as the server writes it ("100"): shown as is in the price cells and the goods
     * name, and parsed where it is compared.
     */
    @SerializedName("facePrice")
    public String facePrice;
    /**
     * Prices are double, and values like 0.1 are not exact. Allow for rounding when adding or
     * comparing them.
     */
    @SerializedName("costPrice")
    public double costPrice;
    @SerializedName("salesPrice")
    public double salesPrice;
    @SerializedName("image")
    public Object image;
    @SerializedName("flowType")
    public String flowType;
    @SerializedName("status")
    public String status;
    @SerializedName("createBy")
    public String createBy;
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
