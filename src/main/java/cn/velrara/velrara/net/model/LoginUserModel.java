/*
 * Gson fills this class with the signed-in user's profile: account and identity strings, then many
 * certification checks. Most checks come as a boolean flag paired with double amount fields. No
 * logic runs on these values here, and a missing key leaves a flag false and an amount 0.0.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class LoginUserModel {

    @SerializedName("account")
    public String account;
    @SerializedName("accountNature")
    public String accountNature;
    @SerializedName("accountStatus")
    public String accountStatus;
    @SerializedName("accumulationFund")
    public boolean accumulationFund;
    @SerializedName("accumulationFundAmount")
    public double accumulationFundAmount;
    @SerializedName("accumulationRateAmount")
    public double accumulationRateAmount;
    /**
     * authenticatedCount and toAuthenticateCount are plain ints, and nothing here ties them to how
     * many certification flags are true.
     */
    @SerializedName("authenticatedCount")
    public int authenticatedCount;
    @SerializedName("authenticationRateAmount")
    public double authenticationRateAmount;
    @SerializedName("authenticationRealName")
    public boolean authenticationRealName;
    @SerializedName("authenticationRealNameAmount")
    public double authenticationRealNameAmount;
    /**
     * canRaiseLimit is a String, so a JSON boolean arrives as the text true or false rather than
     * as a truth value.
     */
    @SerializedName("canRaiseLimit")
    public String canRaiseLimit;
    @SerializedName("cellphone")
    public String cellphone;
    @SerializedName("centralBank")
    public boolean centralBank;
    @SerializedName("centralBankAmount")
    public double centralBankAmount;
    @SerializedName("centralBankRateAmount")
    public double centralBankRateAmount;
    @SerializedName("contactCertification")
    public boolean contactCertification;
    @SerializedName("contactCertificationAmount")
    public double contactCertificationAmount;
    @SerializedName("contactRateAmount")
    public double contactRateAmount;
    @SerializedName("createDate")
    public String createDate;
    @SerializedName("delFlag")
    public boolean delFlag;
    /**
     * depositoryCertification is a String while the other certification fields are booleans, so
     * compare its text, not a truth value.
     */
    @SerializedName("depositoryCertification")
    public String depositoryCertification;
    @SerializedName("faceCertification")
    public boolean faceCertification;
    @SerializedName("faceCertificationAmount")
    public double faceCertificationAmount;
    @SerializedName("faceRateAmount")
    public double faceRateAmount;
    /**
     * faceScore is a double of its own, not one of the paired amount fields.
     */
    @SerializedName("faceScore")
    public double faceScore;
    @SerializedName("id")
    public String id;
    @SerializedName("idCard")
    public String idCard;
    @SerializedName("inspectionPhone")
    public String inspectionPhone;
    @SerializedName("jingdongCertification")
    public boolean jingdongCertification;
    @SerializedName("jingdongCertificationAmount")
    public double jingdongCertificationAmount;
    @SerializedName("jingdongRateAmount")
    public double jingdongRateAmount;
    @SerializedName("lastLogin")
    public String lastLogin;
    @SerializedName("operatorCertification")
    public boolean operatorCertification;
    @SerializedName("operatorCertificationAmount")
    public double operatorCertificationAmount;
    @SerializedName("operatorRateAmount")
    public double operatorRateAmount;
    @SerializedName("personalInformationCertification")
    public boolean personalInformationCertification;
    @SerializedName("promotionChannelCode")
    public String promotionChannelCode;
    /**
     * sesameCredit, weixinCertification and zhonganAuth have only a flag, with no amount pair.
     */
    @SerializedName("sesameCredit")
    public boolean sesameCredit;
    @SerializedName("sex")
    public String sex;
    @SerializedName("sid")
    public String sid;
    /**
     * The key is taobaoAlipayCertification but the field is taobaoCertification, matching the
     * Amount and RateAmount fields below. Renaming the field does not change the JSON key.
     */
    @SerializedName("taobaoAlipayCertification")
    public boolean taobaoCertification;
    @SerializedName("taobaoCertificationAmount")
    public double taobaoCertificationAmount;
    @SerializedName("taobaoRateAmount")
    public double taobaoRateAmount;
    @SerializedName("toAuthenticateCount")
    public int toAuthenticateCount;
    @SerializedName("updateDate")
    public String updateDate;
    @SerializedName("userSource")
    public String userSource;
    @SerializedName("username")
    public String username;
    @SerializedName("weixinCertification")
    public boolean weixinCertification;
    @SerializedName("zhonganAuth")
    public boolean zhonganAuth;
}
