/*
 * Gson model of one page of a user's coupons: paging counters and navigation flags wrap a list of
 * ListBean entries. The paging values are copied straight from the reply, and nothing here checks
 * that they agree with one another or with the list. Many coupon fields are typed Object, so by
 * default Gson fills each with whatever JSON shape arrives: a String, a Double for any number, a
 * Boolean, a map or a list.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户优惠券
 */
public class AvailableCouponListModel {

    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
    /**
     * Entry count on this page as sent. It is not derived from list, so loops should rely on
     * list.size() instead.
     */
    @SerializedName("size")
    public int size;
    /**
     * startRow and endRow are row bounds taken from the reply, not computed from pageNum and
     * pageSize.
     */
    @SerializedName("startRow")
    public int startRow;
    @SerializedName("endRow")
    public int endRow;
    @SerializedName("total")
    public int total;
    @SerializedName("pages")
    public int pages;
    /**
     * Null, not empty, when the key is missing, so callers must check it before iterating.
     */
    @SerializedName("list")
    public List<ListBean> list;
    @SerializedName("prePage")
    public int prePage;
    @SerializedName("nextPage")
    public int nextPage;
    @SerializedName("isFirstPage")
    public boolean isFirstPage;
    @SerializedName("isLastPage")
    public boolean isLastPage;
    @SerializedName("hasPreviousPage")
    public boolean hasPreviousPage;
    @SerializedName("hasNextPage")
    public boolean hasNextPage;
    @SerializedName("navigatePages")
    public int navigatePages;
    /**
     * Page numbers offered for navigation. This is also null when the key is absent.
     */
    @SerializedName("navigatepageNums")
    public List<Integer> navigatepageNums;
    @SerializedName("firstPage")
    public int firstPage;
    @SerializedName("lastPage")
    public int lastPage;

    /**
     * One coupon entry. Object-typed fields keep the raw parsed JSON value, so reading them as a
     * specific type needs an instanceof check first.
     */
    public static class ListBean {
        @SerializedName("id")
        public String id;
        @SerializedName("createDate")
        public Object createDate;
        @SerializedName("updateBy")
        public Object updateBy;
        @SerializedName("updateDate")
        public Object updateDate;
        @SerializedName("remarks")
        public String remarks;
        /**
         * A boolean here, while AdInfoModel reads its delFlag key as an int, so the same key name
         * carries different JSON types across these models.
         */
        @SerializedName("delFlag")
        public boolean delFlag;
        @SerializedName("activityType")
        public String activityType;
        @SerializedName("cardChannelProductList")
        public Object cardChannelProductList;
        @SerializedName("name")
        public String name;
        @SerializedName("cardTrigger")
        public Object cardTrigger;
        @SerializedName("category")
        public String category;
        @SerializedName("code")
        public String code;
        @SerializedName("daysNumber")
        public Object daysNumber;
        @SerializedName("distributeType")
        public String distributeType;
        /**
         * effectiveDate and failureDate stay as unparsed strings, so any comparison between them
         * must parse them first.
         */
        @SerializedName("effectiveDate")
        public String effectiveDate;
        /**
         * A plain string compare is only meaningful if the server always sends a fixed-width
         * format.
         */
        @SerializedName("failureDate")
        public String failureDate;
        @SerializedName("freeType")
        public Object freeType;
        @SerializedName("getWay")
        public Object getWay;
        @SerializedName("isEffectiveOverdue")
        public Object isEffectiveOverdue;
        @SerializedName("loanValves")
        public Object loanValves;
        @SerializedName("lowerLimit")
        public Object lowerLimit;
        @SerializedName("payAction")
        public Object payAction;
        @SerializedName("priority")
        public Object priority;
        /**
         * Parsed as a double, so amounts carry binary rounding; for example, 0.1 is not stored
         * exactly.
         */
        @SerializedName("refundAmount")
        public double refundAmount;
        @SerializedName("repayValves")
        public Object repayValves;
        @SerializedName("sendSms")
        public Object sendSms;
        @SerializedName("sendTemplate")
        public Object sendTemplate;
        @SerializedName("strategyId")
        public String strategyId;
        @SerializedName("timing")
        public Object timing;
        @SerializedName("timingTime")
        public Object timingTime;
        @SerializedName("totalNumber")
        public Object totalNumber;
        @SerializedName("userCardCouponsStatus")
        public Object userCardCouponsStatus;
        @SerializedName("userId")
        public Object userId;
        @SerializedName("userMaxNumber")
        public Object userMaxNumber;
        @SerializedName("useDay")
        public String useDay;
        @SerializedName("discountType")
        public Object discountType;
        /**
         * Display text as sent, held as a string rather than a number, so it is not suited to
         * arithmetic.
         */
        @SerializedName("showValue")
        public String showValue;
        @SerializedName("deductedFlag")
        public String deductedFlag;
        /**
         * Int with no initializer, so it reads as 0 when the key is absent.
         */
        @SerializedName("effectiveNumber")
        public int effectiveNumber;
        @SerializedName("cardCouponsId")
        public String cardCouponsId;
        /**
         * filter and include are plain booleans that default to false when the reply omits them.
         */
        @SerializedName("filter")
        public boolean filter;
        @SerializedName("include")
        public boolean include;
        @SerializedName("distributeTime")
        public String distributeTime;
        @SerializedName("createBy")
        public Object createBy;
        @SerializedName("status")
        public Object status;
    }
}
