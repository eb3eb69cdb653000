/*
 * Holds a user's profile as Gson parses it: names, phone, region, address, identity number, avatar
 * and referral code, all kept as the strings sent.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoModel {

    @SerializedName("address")
    public String address;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("city")
    public String city;
    @SerializedName("county")
    public String county;
    @SerializedName("idCardNo")
    public String idCardNo;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("phone")
    public String phone;
    @SerializedName("province")
    public String province;
    @SerializedName("realName")
    public String realName;
    @SerializedName("referralCode")
    public String referralCode;
    /**
     * Kept as a long number rather than text, unlike the other fields; 0 when the key is absent.
     */
    @SerializedName("registerTime")
    public long registerTime;
    @SerializedName("userId")
    public String userId;
}
