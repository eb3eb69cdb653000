/*
 * Gson model of billing cycle data: summary totals, a list of OrderCycle entries and a list of
 * PeriodDetail records. Gson builds it through the implicit no-arg constructor, so field
 * initializers run first and the JSON then overwrites whatever keys it contains.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单周期
 */
public class CreditCycle {

    /**是否延期还款*/
    @SerializedName("delay")
    public boolean delay;
    /**累计欠款*/
    @SerializedName("surplusFeeSum")
    public double surplusFeeSum = 0;
    /**还款日*/
    @SerializedName("hkDate")
    public String hkDate;
    /**
     * Int with no initializer, so it is 0 when the reply omits it.
     */
    @SerializedName("toPayNum")
    public int toPayNum;
    /**最近一周期还款*/
    @SerializedName("totalFee")
    public double totalFee;

    /**
     * Initialized to an empty list, so a reply without billCycleList leaves it empty. An explicit
     * JSON null still replaces it with null.
     */
    @SerializedName("billCycleList")
    public List<OrderCycle> billCycleList = new ArrayList<>();
    /**
     * Unlike billCycleList, this has no initializer and stays null when the key is missing.
     */
    @SerializedName("curPeriodDetail")
    public List<PeriodDetail> curPeriodDetail;

    /**
     * An inner class, not static, so code that creates one with new needs an enclosing CreditCycle
     * instance.
     */
    public class OrderCycle{
        @SerializedName("delay")
        public boolean delay;
        @SerializedName("divide")
        public boolean divide;
        @SerializedName("period")
        public int period;
        @SerializedName("annual")
        public int annual;
        @SerializedName("productId")
        public String productId;
        @SerializedName("id")
        public String id;
        @SerializedName("surplusFee")
        public double surplusFee;
        @SerializedName("zdPeriodStart")
        public String zdPeriodStart;
        @SerializedName("zdPeriodEnd")
        public String zdPeriodEnd;
        @SerializedName("hkDate")
        public String hkDate;
    }

    /**
     * Package-private, so code outside this package cannot name the element type of
     * curPeriodDetail.
     */
    class PeriodDetail{
        @SerializedName("tradeType")
        public String tradeType;
        @SerializedName("tradeMoney")
        public String tradeMoney;
        @SerializedName("tradeName")
        public String tradeName;
        /**
         * The JSON key loadApplyOrder fills a field named loanApplyOrder. Only the annotation
         * string has to match the reply.
         */
        @SerializedName("loadApplyOrder")
        public String loanApplyOrder;
        @SerializedName("tradeDate")
        public String tradeDate;
        @SerializedName("id")
        public String id;
    }
}
