/*
 * Data holders that Gson fills from a JSON response: MessageListModel carries integer and boolean
 * counters, a list of ListBean records and a list of integers, and each ListBean may hold one
 * nested CoverBean. All three types compare field by field in equals and hashCode, so whole
 * responses can be compared by value. ListBean also implements Parcelable, but only four of its
 * values cross a Parcel, and the Parcel constructor and writeToParcel must keep the same order.
 * All fields are public and mutable, so a hash code taken while an object sits in a hash-based
 * collection goes stale if a field changes.
 */
package cn.velrara.velrara.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class MessageListModel {

    public int endRow;
    public int firstPage;
    public boolean hasNextPage;
    public boolean hasPreviousPage;
    public boolean isFirstPage;
    public boolean isLastPage;
    public int lastPage;
    public int navigatePages;
    public int nextPage;
    public int pageNum;
    public int pageSize;
    public int pages;
    public int prePage;
    public int size;
    public int startRow;
    public int total;
    /**
     * equals compares this through List.equals, which walks both lists in order and calls
     * ListBean.equals on each pair, so the same records in a different order make two models
     * unequal.
     */
    public List<ListBean> list;
    public List<Integer> navigatepageNums;

    /**
     * ListBean has no no-argument constructor, so Gson builds instances without calling the
     * protected Parcel constructor; that constructor runs only through CREATOR when a bean is
     * rebuilt from a Parcel.
     */
    public static class ListBean implements Parcelable{

        @SerializedName("createBy")
        public String createBy;
        @SerializedName("createDate")
        public String createDate;
        @SerializedName("updateBy")
        public String updateBy;
        @SerializedName("updateDate")
        public String updateDate;
        @SerializedName("readStatus")
        public String readStatus;
        @SerializedName("receiver")
        public String receiver;
        @SerializedName("sender")
        public String sender;
        @SerializedName("categoryId")
        public String categoryId;
        @SerializedName("content")
        public String content;
        /**
         * Compared through CoverBean.equals; null when the JSON has no cover, but never null on a
         * bean rebuilt from a Parcel.
         */
        @SerializedName("cover")
        public CoverBean cover;
        @SerializedName("delFlag")
        public boolean delFlag;
        @SerializedName("description")
        public String description;
        @SerializedName("hits")
        public int hits;
        @SerializedName("id")
        public String id;
        @SerializedName("isRecommend")
        public boolean isRecommend;
        @SerializedName("keywords")
        public String keywords;
        @SerializedName("manualModifyTime")
        public String manualModifyTime;
        @SerializedName("number")
        public String number;

        @SerializedName("status")
        public String status;
        @SerializedName("title")
        public String title;
        @SerializedName("weight")
        public int weight;

        /**
         * Reads four strings in the exact order writeToParcel writes them: title, cover fileUrl,
         * content, updateDate. A Parcel holds no field names, so reading in another order would
         * put one value into another field. Every other field stays at its Java default, so a
         * rebuilt bean equals its source only if the source's other fields were already at their
         * defaults and its cover was non-null with nothing set but fileUrl.
         */
        protected ListBean(Parcel in) {
            title = in.readString();
            // A fresh CoverBean is created whatever was written, so a bean parceled with a null
            // cover comes back with an empty cover whose fileUrl is null.
            cover = new CoverBean();
            cover.fileUrl = in.readString();
            content = in.readString();
            updateDate = in.readString();
        }

        /**
         * Android looks up this public static field to rebuild ListBean objects from a Parcel;
         * newArray returns an array of the given length filled with null.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        /**
         * Zero means the parcel holds no file descriptors, which fits since only strings are
         * written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the four values in the order the Parcel constructor reads them; changing one side
         * without the other misaligns every value after the change. flags is not used.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            // A null cover is written as a null string, so the reading side still finds four
            // entries in place.
            dest.writeString(cover != null ? cover.fileUrl : null);
            dest.writeString(content);
            dest.writeString(updateDate);
        }

        /**
         * Not Parcelable itself: only its fileUrl crosses a Parcel, written and read by ListBean.
         */
        public static class CoverBean {

            @SerializedName("createBy")
            public String createBy;
            @SerializedName("createDate")
            public String createDate;
            @SerializedName("updateDate")
            public String updateDate;

            @SerializedName("fileName")
            public String fileName;
            @SerializedName("fileKey")
            public String fileKey;
            @SerializedName("fileUrl")
            public String fileUrl;
            @SerializedName("fileSize")
            public String fileSize;
            @SerializedName("fileType")
            public String fileType;
            @SerializedName("id")
            public String id;
            @SerializedName("relationId")
            public String relationId;
            @SerializedName("relationType")
            public String relationType;
            @SerializedName("delFlag")
            public boolean delFlag;

            /**
             * Compares all twelve fields, using Objects.equals so two nulls count as equal; null
             * or an object of another class fails the instanceof check and gives false.
             */
            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (obj instanceof CoverBean) {
                    CoverBean cover = (CoverBean) obj;
                    return (this.delFlag == cover.delFlag) && (Objects.equals(this.createBy, cover.createBy))
                            && (Objects.equals(this.createDate, cover.createDate)) && Objects.equals(this.fileName, cover.fileName)
                            && Objects.equals(this.fileKey, cover.fileKey) && Objects.equals(this.fileUrl, cover.fileUrl)
                            && Objects.equals(this.fileSize, cover.fileSize) && Objects.equals(this.fileType, cover.fileType)
                            && (Objects.equals(this.relationId, cover.relationId)) && (Objects.equals(this.id, cover.id))
                            && Objects.equals(this.relationType, cover.relationType) && Objects.equals(this.updateDate, cover.updateDate);
                }
                return false;
            }

            /**
             * Folds the same twelve fields that equals compares, each step as result times 31 plus
             * the field's hash, with 0 for null and 1 or 0 for delFlag, so equal covers get equal
             * codes. For example, createBy "a" (hash 97) starts the value at 97 and createDate
             * null makes it 97 × 31 = 3007; later steps wrap on int overflow, which does no harm
             * to a hash.
             */
            @Override
            public int hashCode() {
                int result = createBy != null ? createBy.hashCode() : 0;
                result = 31 * result + (createDate != null ? createDate.hashCode() : 0);
                result = 31 * result + (delFlag ? 1 : 0);
                result = 31 * result + (fileKey != null ? fileKey.hashCode() : 0);
                result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
                result = 31 * result + (fileSize != null ? fileSize.hashCode() : 0);
                result = 31 * result + (fileType != null ? fileType.hashCode() : 0);
                result = 31 * result + (fileUrl != null ? fileUrl.hashCode() : 0);
                result = 31 * result + (id != null ? id.hashCode() : 0);
                result = 31 * result + (relationId != null ? relationId.hashCode() : 0);
                result = 31 * result + (relationType != null ? relationType.hashCode() : 0);
                result = 31 * result + (updateDate != null ? updateDate.hashCode() : 0);
                return result;
            }
        }

        /**
         * Compares all twenty-one fields; cover goes through CoverBean.equals, so two covers match
         * by content and not by reference.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof ListBean) {
                ListBean bean = (ListBean) obj;
                return (this.delFlag == bean.delFlag) && (this.hits == bean.hits) && (this.isRecommend == bean.isRecommend)
                        && (this.weight == bean.weight) && (Objects.equals(this.readStatus, bean.readStatus))
                        && (Objects.equals(this.receiver, bean.receiver)) && (Objects.equals(this.sender, bean.sender))
                        && (Objects.equals(this.categoryId, bean.categoryId)) && (Objects.equals(this.content, bean.content))
                        && (Objects.equals(this.cover, bean.cover)) && (Objects.equals(this.createBy, bean.createBy))
                        && (Objects.equals(this.createDate, bean.createDate)) && (Objects.equals(this.description, bean.description))
                        && (Objects.equals(this.id, bean.id)) && (Objects.equals(this.keywords, bean.keywords))
                        && (Objects.equals(this.manualModifyTime, bean.manualModifyTime)) && (Objects.equals(this.number, bean.number))
                        && (Objects.equals(this.status, bean.status)) && (Objects.equals(this.title, bean.title))
                        && (Objects.equals(this.updateBy, bean.updateBy)) && (Objects.equals(this.updateDate, bean.updateDate));
            }
            return false;
        }


        /**
         * Combines the same twenty-one fields that equals checks in the same multiply-by-31
         * scheme, adding hits and weight directly and using cover's own hashCode, so equal beans
         * get equal codes.
         */
        @Override
        public int hashCode() {
            int result = readStatus != null ? readStatus.hashCode() : 0;
            result = 31 * result + (receiver != null ? receiver.hashCode() : 0);
            result = 31 * result + (sender != null ? sender.hashCode() : 0);
            result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
            result = 31 * result + (content != null ? content.hashCode() : 0);
            result = 31 * result + (cover != null ? cover.hashCode() : 0);
            result = 31 * result + (createBy != null ? createBy.hashCode() : 0);
            result = 31 * result + (createDate != null ? createDate.hashCode() : 0);
            result = 31 * result + (delFlag ? 1 : 0);
            result = 31 * result + (description != null ? description.hashCode() : 0);
            result = 31 * result + hits;
            result = 31 * result + (id != null ? id.hashCode() : 0);
            result = 31 * result + (isRecommend ? 1 : 0);
            result = 31 * result + (keywords != null ? keywords.hashCode() : 0);
            result = 31 * result + (manualModifyTime != null ? manualModifyTime.hashCode() : 0);
            result = 31 * result + (number != null ? number.hashCode() : 0);
            result = 31 * result + (status != null ? status.hashCode() : 0);
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + (updateBy != null ? updateBy.hashCode() : 0);
            result = 31 * result + (updateDate != null ? updateDate.hashCode() : 0);
            result = 31 * result + weight;
            return result;
        }

    }
    /**
     * Two models are equal when all sixteen counters and flags match and both lists are equal
     * element by element, list order included.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof MessageListModel) {
            MessageListModel model = (MessageListModel) obj;
            return (this.endRow == model.endRow) && (this.firstPage == (model.firstPage)) && (this.hasNextPage == model.hasNextPage)
                    && (this.hasPreviousPage == model.hasPreviousPage) && (this.isFirstPage == model.isFirstPage)
                    && (this.isLastPage == model.isLastPage) && (this.lastPage == model.lastPage)
                    && (this.navigatePages == model.navigatePages) && (this.nextPage == model.nextPage)
                    && (this.pageNum == model.pageNum) && (this.pageSize == model.pageSize)
                    && (this.pages == model.pages) && (this.prePage == model.prePage)
                    && (this.size == model.size) && (this.startRow == model.startRow)
                    && (this.total == model.total) && (Objects.equals(this.list, model.list))
                    && (Objects.equals(this.navigatepageNums, model.navigatepageNums));
        }
        return false;
    }

    /**
     * Folds the same eighteen fields as equals, starting from endRow: endRow 10 and firstPage 1
     * give 31 × 10 + 1 = 311 after two steps. The list terms come from List.hashCode, which in
     * turn calls ListBean.hashCode on each record.
     */
    @Override
    public int hashCode() {
        int result = endRow;
        result = 31 * result + firstPage;
        result = 31 * result + (hasNextPage ? 1 : 0);
        result = 31 * result + (hasPreviousPage ? 1 : 0);
        result = 31 * result + (isFirstPage ? 1 : 0);
        result = 31 * result + (isLastPage ? 1 : 0);
        result = 31 * result + lastPage;
        result = 31 * result + navigatePages;
        result = 31 * result + nextPage;
        result = 31 * result + pageNum;
        result = 31 * result + pageSize;
        result = 31 * result + pages;
        result = 31 * result + prePage;
        result = 31 * result + size;
        result = 31 * result + startRow;
        result = 31 * result + total;
        result = 31 * result + (list != null ? list.hashCode() : 0);
        result = 31 * result + (navigatepageNums != null ? navigatepageNums.hashCode() : 0);
        return result;
    }
}
