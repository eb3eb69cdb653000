/*
 * Request body whose three code fields start with fixed values and whose type starts as
 * TYPE_REGISTER. A caller can switch type to TYPE_LOGIN or TYPE_FORGET_PASSWORD. phone and imgCode
 * start null and are left for the caller to set.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SendImgVerificationCodeModel {
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }

    /**
     * Constants for the type field, sent as is under the "type" key; TYPE_REGISTER is the default.
     */
    public static final String TYPE_REGISTER = "fed_sms_zckd";
    public static final String TYPE_LOGIN = "fed_sms_dl_kd";
    public static final String TYPE_FORGET_PASSWORD = "fed_sms_dlmmkd";

    @SerializedName("platformCode")
    public String platformCode = "fed_kdqb_sy_sms";
    @SerializedName("channelCode")
    public String channelCode = "QD000005";
    @SerializedName("subProductCode")
    public String subProductCode = "5212F38B6EAF453ABB543E797F39C0AA";

    @SerializedName("type")
    public String type = TYPE_REGISTER;

    @SerializedName("phone")
    public String phone;

    @SerializedName("imgCode")
    public String imgCode;
}
