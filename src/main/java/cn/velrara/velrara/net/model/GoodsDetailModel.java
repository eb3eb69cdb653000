/*
 * Gson fills this class from one goods detail response, reading each field from the JSON key named
 * in its SerializedName. Nested JSON objects and arrays go into the static nested bean classes,
 * which hold no logic of their own. A key absent from the JSON leaves its field at the Java
 * default: null, false, 0 or 0.0. Fields typed Object take whatever JSON shape arrives, so callers
 * must check the runtime type before using them.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsDetailModel {

    @SerializedName("category")
    public String category;
    @SerializedName("characTag")
    public String characTag;
    @SerializedName("city")
    public String city;
    @SerializedName("cityName")
    public String cityName;
    @SerializedName("contactPhone")
    public String contactPhone;
    @SerializedName("createBy")
    public String createBy;
    @SerializedName("createDate")
    public String createDate;
    @SerializedName("delFlag")
    public boolean delFlag;
    /**
     * Typed Object, so Gson keeps whatever arrives: a JSON object becomes a map, an array a list,
     * a number a Double and a string a String. Reading it needs an instanceof check first.
     */
    @SerializedName("desciptionIds")
    public Object desciptionIds;
    @SerializedName("detailAddress")
    public String detailAddress;
    @SerializedName("id")
    public String id;
    @SerializedName("orderInCategory")
    public int orderInCategory;
    @SerializedName("province")
    public String province;
    @SerializedName("provinceName")
    public String provinceName;
    @SerializedName("remarks")
    public Object remarks;
    @SerializedName("shopCode")
    public String shopCode;
    @SerializedName("shopCommodityCode")
    public String shopCommodityCode;
    @SerializedName("shopCommodityName")
    public String shopCommodityName;
    @SerializedName("shopId")
    public String shopId;
    /**
     * This is a single object, while shopInfoImg below is an array of a near-identical bean. A
     * JSON array under this key would make Gson throw instead of parsing.
     */
    @SerializedName("shopListImg")
    public ShopListImgBean shopListImg;
    /**
     * Prices are doubles, so sums and comparisons carry binary rounding; for example 0.1 + 0.2
     * gives 0.30000000000000004 rather than 0.3.
     */
    @SerializedName("shopMaxPrice")
    public double shopMaxPrice;
    @SerializedName("shopMinPrice")
    public double shopMinPrice;
    @SerializedName("shopName")
    public String shopName;
    @SerializedName("shopPrice")
    public double shopPrice;
    @SerializedName("shopProductDescribeDto")
    public ShopProductDescribeDtoBean shopProductDescribeDto;
    /**
     * Untyped, like desciptionIds. The typed description lists live in shopProductDescribeDto
     * above, and this key is kept as a raw Object.
     */
    @SerializedName("shopProductDescribes")
    public Object shopProductDescribes;
    @SerializedName("shopTag")
    public String shopTag;
    @SerializedName("sort")
    public int sort;
    @SerializedName("status")
    public String status;
    @SerializedName("type")
    public Object type;
    @SerializedName("updateBy")
    public Object updateBy;
    @SerializedName("updateDate")
    public Object updateDate;
    /**
     * The element type is unknown (List<?>), so Gson fills it with generic values such as maps for
     * JSON objects, and elements can only be read as Object.
     */
    @SerializedName("commodityUserGroupRelates")
    public List<?> commodityUserGroupRelates;
    /**
     * The key starts with a capital S and SerializedName matching is case-sensitive. A response
     * that uses shopCommoditySpecification would leave this list null.
     */
    @SerializedName("ShopCommoditySpecification")
    public List<ShopCommoditySpecificationBean> shopCommoditySpecification;
    /**
     * Each element has the same file fields as ShopListImgBean except sort.
     */
    @SerializedName("shopInfoImg")
    public List<ShopInfoImgBean> shopInfoImg;
    @SerializedName("subjects")
    public List<SubjectsBean> subjects;

    public static class ShopListImgBean {

        @SerializedName("createBy")
        public String createBy;
        @SerializedName("createDate")
        public String createDate;
        @SerializedName("delFlag")
        public boolean delFlag;
        @SerializedName("fileKey")
        public String fileKey;
        @SerializedName("fileName")
        public String fileName;
        @SerializedName("fileSize")
        public String fileSize;
        @SerializedName("fileType")
        public String fileType;
        @SerializedName("fileUrl")
        public String fileUrl;
        @SerializedName("id")
        public String id;
        @SerializedName("relationId")
        public String relationId;
        @SerializedName("relationType")
        public String relationType;
        @SerializedName("remarks")
        public Object remarks;
        /**
         * Object here but int in ImgDetailsListBean. A numeric sort therefore arrives as a Double
         * (a JSON 3 becomes 3.0) and must be converted before ordering.
         */
        @SerializedName("sort")
        public Object sort;
        @SerializedName("updateBy")
        public Object updateBy;
        @SerializedName("updateDate")
        public String updateDate;
    }

    /**
     * Wraps two arrays, image detail files and text describe entries. Either one is null when its
     * key is missing.
     */
    public static class ShopProductDescribeDtoBean {
        @SerializedName("imgDetailsList")
        public List<ImgDetailsListBean> imgDetailsList;
        @SerializedName("shopProductDescribe")
        public List<ShopProductDescribeBean> shopProductDescribe;

        public static class ImgDetailsListBean {

            @SerializedName("createBy")
            public String createBy;
            @SerializedName("createDate")
            public String createDate;
            @SerializedName("delFlag")
            public boolean delFlag;
            @SerializedName("fileKey")
            public String fileKey;
            @SerializedName("fileName")
            public String fileName;
            @SerializedName("fileSize")
            public String fileSize;
            @SerializedName("fileType")
            public String fileType;
            @SerializedName("fileUrl")
            public String fileUrl;
            @SerializedName("id")
            public String id;
            @SerializedName("relationId")
            public String relationId;
            @SerializedName("relationType")
            public String relationType;
            @SerializedName("remarks")
            public Object remarks;
            /**
             * Declared int, so a fractional JSON value such as 1.5 makes Gson fail the whole parse
             * rather than truncate it.
             */
            @SerializedName("sort")
            public int sort;
            @SerializedName("updateBy")
            public Object updateBy;
            @SerializedName("updateDate")
            public String updateDate;
        }

        public static class ShopProductDescribeBean {

            @SerializedName("content")
            public String content;
            @SerializedName("createDate")
            public String createDate;
            @SerializedName("delFlag")
            public boolean delFlag;
            @SerializedName("id")
            public String id;
            /**
             * Parsed as an int. The list keeps the JSON array order, not an order by this field.
             */
            @SerializedName("number")
            public int number;
            @SerializedName("shopCommodityId")
            public String shopCommodityId;
            @SerializedName("title")
            public String title;
            @SerializedName("updateDate")
            public String updateDate;
        }
    }

    /**
     * One element per entry of the capital-keyed ShopCommoditySpecification array, pairing the
     * specification text with its price and loan figures.
     */
    public static class ShopCommoditySpecificationBean {

        @SerializedName("createBy")
        public String createBy;
        @SerializedName("createDate")
        public String createDate;
        @SerializedName("delFlag")
        public boolean delFlag;
        @SerializedName("id")
        public String id;
        /**
         * loanAmount is a double and loanNumber an int, so a fractional loanNumber in the JSON
         * makes the parse fail.
         */
        @SerializedName("loanAmount")
        public double loanAmount;
        @SerializedName("loanNumber")
        public int loanNumber;
        @SerializedName("number")
        public int number;
        @SerializedName("remarks")
        public Object remarks;
        @SerializedName("shopCommodityId")
        public String shopCommodityId;
        /**
         * Current and original prices are separate doubles, and nothing here checks how they
         * compare.
         */
        @SerializedName("shopCurrentPrice")
        public double shopCurrentPrice;
        @SerializedName("shopOriginalPrice")
        public double shopOriginalPrice;
        @SerializedName("specification")
        public String specification;
        @SerializedName("updateBy")
        public String updateBy;
        @SerializedName("updateDate")
        public String updateDate;
    }

    public static class ShopInfoImgBean {

        @SerializedName("createBy")
        public String createBy;
        @SerializedName("createDate")
        public String createDate;
        @SerializedName("delFlag")
        public boolean delFlag;
        @SerializedName("fileKey")
        public String fileKey;
        @SerializedName("fileName")
        public String fileName;
        @SerializedName("fileSize")
        public String fileSize;
        @SerializedName("fileType")
        public String fileType;
        @SerializedName("fileUrl")
        public String fileUrl;
        @SerializedName("id")
        public String id;
        @SerializedName("relationId")
        public String relationId;
        @SerializedName("relationType")
        public String relationType;
        @SerializedName("remarks")
        public Object remarks;
        @SerializedName("updateBy")
        public Object updateBy;
        @SerializedName("updateDate")
        public String updateDate;
    }

    /**
     * Each entry mixes typed fields with Object ones; adPositionId and adPositionDetailId keep
     * whatever JSON type the server sends.
     */
    public static class SubjectsBean {

        @SerializedName("adPositionDetailId")
        public Object adPositionDetailId;
        @SerializedName("adPositionId")
        public Object adPositionId;
        @SerializedName("code")
        public String code;
        @SerializedName("createBy")
        public Object createBy;
        @SerializedName("createDate")
        public String createDate;
        @SerializedName("delFlag")
        public boolean delFlag;
        @SerializedName("id")
        public String id;
        @SerializedName("modelType")
        public String modelType;
        @SerializedName("name")
        public String name;
        /**
         * priority is an int, and the list order follows the JSON array, not this value.
         */
        @SerializedName("priority")
        public int priority;
        @SerializedName("remarks")
        public Object remarks;
        @SerializedName("updateBy")
        public Object updateBy;
        @SerializedName("updateDate")
        public String updateDate;
    }
}
