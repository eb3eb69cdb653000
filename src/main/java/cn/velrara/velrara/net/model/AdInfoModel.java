/*
 * Gson model of one ad placement record. A key missing from the reply leaves its field at the Java
 * default: null for strings, 0 for ints.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class AdInfoModel {

    /** 创建时间 **/
    @SerializedName("createTime")
    public String createTime;
    /** 位置id **/
    @SerializedName("placeId")
    public String placeId;
    /** 位置名称 **/
    @SerializedName("placeName")
    public String placeName;
    /** 三方平台 **/
    @SerializedName("party")
    public String party;
    /** 图片尺寸 **/
    @SerializedName("imageSize")
    public String imageSize;
    /** 是否已隐藏 **/
    @SerializedName("isHide")
    public int isHide;
    /** 广告位 **/
    @SerializedName("adPlace")
    public String adPlace;
    /** 删除标志 **/
    @SerializedName("delFlag")
    public int delFlag;
    /**
     * Read as an int, so a reply without this key leaves 0, and a fractional JSON number here
     * makes Gson throw while parsing.
     */
    @SerializedName("imageNo")
    public int imageNo;
    /**
     * Kept as raw text, like createTime; nothing here parses it into a time value.
     */
    @SerializedName("updateTime")
    public String updateTime;
}
