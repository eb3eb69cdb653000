/*
 * Gson maps a shop subject response onto these public fields by the JSON keys in @SerializedName.
 * Renaming a field is therefore harmless, but changing a key string breaks parsing. The root pairs
 * a paged list of commodities with a subject record that carries its images. Nested static classes
 * mirror nested JSON objects, and List fields mirror JSON arrays. Nothing here validates or
 * transforms values: they are exactly what the JSON held, and absent keys leave null, 0 or false.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopSubjectModel {

    /**
     * Paged commodity results; null when the response has no such key, so check it before reading
     * its list.
     */
    @SerializedName("shopCommodityList")
    public ShopCommodityListBean shopCommodityList;
    /**
     * Record for the subject itself, parsed from a separate JSON object beside the list.
     */
    @SerializedName("shopCommoditySubjectDto")
    public ShopCommoditySubjectDtoBean shopCommoditySubjectDto;

    public static class ShopCommodityListBean {

        /**
         * The page and row counters below are stored as sent; nothing here derives them from list
         * or checks them against each other.
         */
        @SerializedName("endRow")
        public int endRow;
        @SerializedName("firstPage")
        public int firstPage;
        @SerializedName("hasNextPage")
        public boolean hasNextPage;
        @SerializedName("hasPreviousPage")
        public boolean hasPreviousPage;
        @SerializedName("isFirstPage")
        public boolean isFirstPage;
        @SerializedName("isLastPage")
        public boolean isLastPage;
        @SerializedName("lastPage")
        public int lastPage;
        @SerializedName("navigatePages")
        public int navigatePages;
        @SerializedName("nextPage")
        public int nextPage;
        /**
         * Typed Object, so Gson fills it with whatever JSON shape arrives: a map, list, String,
         * Double, Boolean or null.
         */
        @SerializedName("orderBy")
        public Object orderBy;
        @SerializedName("pageNum")
        public int pageNum;
        @SerializedName("pageSize")
        public int pageSize;
        @SerializedName("pages")
        public int pages;
        @SerializedName("prePage")
        public int prePage;
        @SerializedName("size")
        public int size;
        @SerializedName("startRow")
        public int startRow;
        @SerializedName("total")
        public int total;
        /**
         * The commodities on this page; null if the key is missing, empty if the array is.
         */
        @SerializedName("list")
        public List<ListBean> list;
        @SerializedName("navigatepageNums")
        public List<Integer> navigatepageNums;

        public static class ListBean {

            @SerializedName("characTag")
            public Object characTag;
            @SerializedName("id")
            public String id;
            /**
             * Prices are doubles and carry binary floating-point rounding; for example, 0.1 plus
             * 0.2 gives 0.30000000000000004.
             */
            @SerializedName("originalPrice")
            public double originalPrice;
            @SerializedName("shopCode")
            public Object shopCode;
            @SerializedName("shopCommodityCode")
            public String shopCommodityCode;
            /**
             * A single nested image object, not a list; null when the commodity has none.
             */
            @SerializedName("shopCommodityImg")
            public ShopCommodityImgBean shopCommodityImg;
            @SerializedName("shopCommodityName")
            public String shopCommodityName;
            @SerializedName("shopName")
            public Object shopName;
            @SerializedName("shopPrice")
            public double shopPrice;
            @SerializedName("specification")
            public String specification;

            public static class ShopCommodityImgBean {

                @SerializedName("createBy")
                public String createBy;
                @SerializedName("createDate")
                public String createDate;
                /**
                 * Read as a JSON boolean here, while ImageBean reads the same key as an int; each
                 * must match the type its own object carries.
                 */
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
                @SerializedName("sort")
                public Object sort;
                @SerializedName("updateBy")
                public Object updateBy;
                @SerializedName("updateDate")
                public String updateDate;
            }
        }
    }

    public static class ShopCommoditySubjectDtoBean {

        @SerializedName("adPositionDetailId")
        public String adPositionDetailId;
        @SerializedName("adPositionId")
        public String adPositionId;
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
        @SerializedName("priority")
        public int priority;
        @SerializedName("remarks")
        public Object remarks;
        @SerializedName("updateBy")
        public Object updateBy;
        @SerializedName("updateDate")
        public String updateDate;
        /**
         * Images attached to the subject, one ImageBean per JSON array element; null if absent.
         */
        @SerializedName("image")
        public List<ImageBean> image;

        public static class ImageBean {

            @SerializedName("adContent")
            public String adContent;
            @SerializedName("adPlaceId")
            public String adPlaceId;
            /**
             * adStatus, delFlag, manualOperation and weighting are ints, so a JSON fraction such
             * as 1.5 fails the parse instead of rounding.
             */
            @SerializedName("adStatus")
            public int adStatus;
            @SerializedName("altStatus")
            public Object altStatus;
            @SerializedName("createBy")
            public String createBy;
            @SerializedName("createTime")
            public String createTime;
            @SerializedName("delFlag")
            public int delFlag;
            @SerializedName("hrefPath")
            public Object hrefPath;
            @SerializedName("id")
            public String id;
            @SerializedName("imagePath")
            public String imagePath;
            @SerializedName("manualOperation")
            public int manualOperation;
            @SerializedName("note")
            public Object note;
            /**
             * Times stay as the raw strings sent; no date parsing happens here.
             */
            @SerializedName("overdueTime")
            public String overdueTime;
            @SerializedName("planTime")
            public String planTime;
            @SerializedName("updateBy")
            public Object updateBy;
            @SerializedName("updateTime")
            public String updateTime;
            @SerializedName("weighting")
            public int weighting;
        }
    }
}
