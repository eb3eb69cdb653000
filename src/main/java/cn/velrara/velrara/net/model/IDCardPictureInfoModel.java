/*
 * Gson target for an identity card picture result: recognised text fields plus picture fields.
 * Snake_case keys such as id_card_number map to camelCase fields.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class IDCardPictureInfoModel {

    @SerializedName("address")
    public String address;
    /**
     * The picture and validity fields are Object, so Gson stores whatever JSON type arrives and
     * callers must check it before use.
     */
    @SerializedName("backPic")
    public Object backPic;
    @SerializedName("birth")
    public String birth;
    @SerializedName("frontPic")
    public Object frontPic;
    @SerializedName("gender")
    public String gender;
    @SerializedName("holdPic")
    public Object holdPic;
    @SerializedName("id_card_number")
    public String idCardNumber;
    @SerializedName("idCardPic")
    public Object idCardPic;
    @SerializedName("issued_by")
    public Object issuedBy;
    @SerializedName("name")
    public String name;
    @SerializedName("race")
    public String race;
    @SerializedName("side")
    public String side;
    @SerializedName("url")
    public String url;
    @SerializedName("valid_date")
    public Object validDate;
    @SerializedName("validDateEnd")
    public Object validDateEnd;
    @SerializedName("validDateStart")
    public Object validDateStart;
}
