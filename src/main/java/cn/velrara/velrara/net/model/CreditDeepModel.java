/*
 * Gson model of a card and its credit line, with initializers that supply placeholder values. Gson
 * builds it through the implicit no-arg constructor, so any key the JSON omits keeps its default:
 * masked card digits, zero amounts, a --/-- end date and a non-null credit object.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * 信用额度剩余额度管理
     */
public class CreditDeepModel {

    /**
     * Eight asterisks stay here until a reply supplies the card number.
     */
    @SerializedName("cardNo")
    public String cardNo = "********";
    //0:借记卡 1:信用卡
    @SerializedName("cardType")
    public String cardType = "";
    @SerializedName("isValid")
    public boolean isValid = false;
    @SerializedName("isExist")
    public boolean isExist = false;
    /**
     * Starts as an empty CreditBean, so credit.creditCurrent can be read without a null check when
     * the key is absent. An explicit JSON null still sets it to null.
     */
    @SerializedName("credit")
    public CreditBean credit = new CreditBean();
    @SerializedName("invalidAmount")
    public double invalidAmount;

    /**
     * A static nested class, so it can be created on its own without a CreditDeepModel instance.
     */
    public static class CreditBean {

        /**额度*/
        @SerializedName("creditCurrent")
        public float creditCurrent = 0;
        /**
         * The float amounts keep about seven significant digits; for example, 123456.78 is stored
         * as 123456.78125.
         */
        @SerializedName("creditTotal")
        public float creditTotal = 0;
        @SerializedName("creditEnd")
        public String creditEnd = "--/--";
        /**
         * No initializer, so this is 0 when absent. It is read as sent and is not computed from
         * creditTotal and creditCurrent here.
         */
        @SerializedName("creditUsed")
        public float creditUsed;
        @SerializedName("id")
        public String id;
        @SerializedName("userId")
        public String userId;
        @SerializedName("loanApplyId")
        public String loanApplyId;
        @SerializedName("productId")
        public String productId;
        @SerializedName("productName")
        public String productName;
        @SerializedName("creditStart")
        public String creditStart;
        @SerializedName("account")
        public String account;
        @SerializedName("orderNo")
        public String orderNo;
        @SerializedName("userLevel")
        public String userLevel;
        @SerializedName("spendingCreditFlag")
        public boolean spendingCreditFlag;
        @SerializedName("remarks")
        public String remarks;
        @SerializedName("createDate")
        public String createDate;
        @SerializedName("updateBy")
        public String updateBy;
        @SerializedName("updateDate")
        public String updateDate;
        @SerializedName("username")
        public String username;
        @SerializedName("isDelay")
        public boolean isDelay;
        @SerializedName("delFlag")
        public boolean delFlag;
        /**
         * Also a float, so large amounts lose cents in the same way as creditTotal.
         */
        @SerializedName("withdrawAmount")
        public float withdrawAmount;
        /**
         * Read as a double exactly as sent; nothing in this model applies it to any amount.
         */
        @SerializedName("withdrawCreditlineFactor")
        public double withdrawCreditlineFactor;
        @SerializedName("isEffective")
        public boolean isEffective;
    }
}
