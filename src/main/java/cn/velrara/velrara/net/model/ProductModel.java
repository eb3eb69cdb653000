/*
 * Gson target for a record of strings and two flags plus a list of SubProductsBean entries, each
 * with its own six flags, two int bounds and strings. Every field is mapped by @SerializedName to
 * a key of the same name. A missing boolean key reads as false and a missing int as 0. A missing
 * list reads as null, so code that walks subProducts has to allow for null.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductModel {

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("productLine")
    public String productLine;
    @SerializedName("numberString")
    public String numberString;
    @SerializedName("allAuth2")
    public boolean allAuth2;
    @SerializedName("agent")
    public boolean agent;
    @SerializedName("subProducts")
    public List<SubProductsBean> subProducts;

    public static class SubProductsBean {

        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("operatorCertification")
        public boolean operatorCertification;
        @SerializedName("taobaoCertification")
        public boolean taobaoCertification;
        @SerializedName("jingdongCertification")
        public boolean jingdongCertification;
        @SerializedName("sesameCredit")
        public boolean sesameCredit;
        @SerializedName("accumulationFund")
        public boolean accumulationFund;
        @SerializedName("authenticationRealName")
        public boolean authenticationRealName;
        @SerializedName("limitStart")
        public int limitStart;
        @SerializedName("limitEnd")
        public int limitEnd;
        @SerializedName("numberString")
        public String numberString;
    }
}
