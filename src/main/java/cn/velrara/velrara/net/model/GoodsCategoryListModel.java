/*
 * Gson model of a goods category reply: one category header with its images, plus a page of
 * commodities. In the JSON the header key starts with a capital S while the field is lower camel
 * case, and only the annotation makes them match, because Gson keys are case sensitive. The paging
 * counters are copied from the reply and never recomputed. Image records appear twice with
 * identical fields, as ImageBean under the category and as ShopCommodityImgBean for each
 * commodity, so a change to one shape does not reach the other.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsCategoryListModel {

    /**
     * If a reply sends lowercase shopCommodityCategoryDto, this field stays null, because the
     * annotation names only the capitalized key.
     */
    @SerializedName("ShopCommodityCategoryDto")
    public ShopCommodityCategoryDtoBean shopCommodityCategoryDto;
    /**
     * Null when the key is absent, so callers must check it before reading list or any paging
     * value.
     */
    @SerializedName("shopCommodityList")
    public ShopCommodityListBean shopCommodityList;

    public static class ShopCommodityCategoryDtoBean {

        @SerializedName("id")
        public String id;
        @SerializedName("createBy")
        public Object createBy;
        @SerializedName("createDate")
        public String createDate;
        @SerializedName("updateBy")
        public Object updateBy;
        @SerializedName("updateDate")
        public String updateDate;
        @SerializedName("delFlag")
        public boolean delFlag;
        @SerializedName("code")
        public String code;
        @SerializedName("name")
        public String name;
        /**
         * Parsed as an int that is 0 when missing; nothing here orders categories by it.
         */
        @SerializedName("priority")
        public int priority;
        @SerializedName("remarks")
        public Object remarks;
        /**
         * Null when the key is absent, so check it before taking the first image.
         */
        @SerializedName("image")
        public List<ImageBean> image;

        /**
         * One stored image record. Its relationId and relationType link it to the record it
         * belongs to.
         */
        public static class ImageBean {

            @SerializedName("id")
            public String id;
            @SerializedName("relationId")
            public String relationId;
            @SerializedName("relationType")
            public String relationType;
            @SerializedName("fileType")
            public String fileType;
            @SerializedName("fileUrl")
            public String fileUrl;
            @SerializedName("fileKey")
            public String fileKey;
            @SerializedName("fileName")
            public String fileName;
            /**
             * A String, so a size such as "2048" needs Integer.parseInt before any arithmetic. A
             * JSON number still parses, because Gson reads numbers into String fields as text.
             */
            @SerializedName("fileSize")
            public String fileSize;
            @SerializedName("createBy")
            public String createBy;
            @SerializedName("createDate")
            public String createDate;
            @SerializedName("updateBy")
            public Object updateBy;
            @SerializedName("updateDate")
            public String updateDate;
            @SerializedName("delFlag")
            public boolean delFlag;
            @SerializedName("remarks")
            public Object remarks;
            /**
             * Typed Object, so by default a numeric sort arrives as a Double; for example, 3
             * becomes 3.0.
             */
            @SerializedName("sort")
            public Object sort;
        }
    }

    /**
     * One page of commodities with its paging counters. size, total and pages come from the server
     * and are never checked against list.
     */
    public static class ShopCommodityListBean {
        @SerializedName("pageNum")
        public int pageNum;
        @SerializedName("pageSize")
        public int pageSize;
        @SerializedName("size")
        public int size;
        @SerializedName("startRow")
        public int startRow;
        @SerializedName("endRow")
        public int endRow;
        @SerializedName("total")
        public int total;
        @SerializedName("pages")
        public int pages;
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
        @SerializedName("firstPage")
        public int firstPage;
        @SerializedName("lastPage")
        public int lastPage;
        /**
         * Null, not empty, when the key is missing.
         */
        @SerializedName("list")
        public List<ListBean> list;
        @SerializedName("navigatepageNums")
        public List<Integer> navigatepageNums;

        /**
         * One commodity: name and code, specification, two prices, one image and a tag string.
         */
        public static class ListBean {

            @SerializedName("id")
            public String id;
            @SerializedName("shopCode")
            public Object shopCode;
            @SerializedName("shopName")
            public Object shopName;
            @SerializedName("shopCommodityName")
            public String shopCommodityName;
            @SerializedName("shopCommodityCode")
            public String shopCommodityCode;
            @SerializedName("specification")
            public String specification;
            /**
             * Both prices are doubles, so a difference carries binary rounding; for example, 0.3 -
             * 0.1 gives 0.19999999999999998.
             */
            @SerializedName("originalPrice")
            public double originalPrice;
            @SerializedName("shopPrice")
            public double shopPrice;
            /**
             * A single image object, unlike the list of images on the category; a JSON array here
             * makes Gson throw while parsing.
             */
            @SerializedName("shopCommodityImg")
            public ShopCommodityImgBean shopCommodityImg;
            @SerializedName("characTag")
            public String characTag;

            /**
             * Same fields as ImageBean, declared again as a separate type.
             */
            public static class ShopCommodityImgBean {

                @SerializedName("id")
                public String id;
                @SerializedName("relationId")
                public String relationId;
                @SerializedName("relationType")
                public String relationType;
                @SerializedName("fileType")
                public String fileType;
                @SerializedName("fileUrl")
                public String fileUrl;
                @SerializedName("fileKey")
                public String fileKey;
                @SerializedName("fileName")
                public String fileName;
                @SerializedName("fileSize")
                public String fileSize;
                @SerializedName("createBy")
                public String createBy;
                @SerializedName("createDate")
                public String createDate;
                @SerializedName("updateBy")
                public Object updateBy;
                @SerializedName("updateDate")
                public String updateDate;
                @SerializedName("delFlag")
                public boolean delFlag;
                @SerializedName("remarks")
                public Object remarks;
                @SerializedName("sort")
                public Object sort;
            }
        }
    }
}
