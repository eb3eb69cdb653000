/*
 * Gson fills this class for one home section: a float ratio, an int type and a list of item beans.
 * Both the section and its items override equals and hashCode field by field, so parsed values
 * compare by content. List equality defers to ListBean.equals, element by element and in order.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeModel {

    @SerializedName("ratio")
    public float ratio;
    @SerializedName("type")
    public int type;
    @SerializedName("list")
    public List<ListBean> list;

    /**
     * Uses Float.compare rather than == for ratio, so NaN equals NaN and 0.0f differs from -0.0f.
     * A null list equals only another null list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomeModel)) return false;
        HomeModel homeModel = (HomeModel) o;
        return this.type == homeModel.type && Float.compare(homeModel.ratio, ratio) == 0 && (this.list != null ? this.list.equals(homeModel.list) : homeModel.list == null);
    }

    /**
     * Chains type, ratio and list with the usual multiply-by-31 step. Because -0.0f != +0.0f is
     * false, both zeros add 0 to the hash; equals tells them apart, which is allowed since unequal
     * objects may share a hash. Example: type 2, ratio 0, list null gives 2, then 62, then 1922.
     */
    @Override
    public int hashCode() {
        int result = this.type;
        result = 31 * result + (ratio != +0.0f ? Float.floatToIntBits(ratio) : 0);
        result = 31 * result + (this.list != null ? this.list.hashCode() : 0);
        return result;
    }

    public static class ListBean {

        @SerializedName("imgSrc")
        public String imgSrc;
        @SerializedName("link")
        public String link;
        @SerializedName("monthlyPayment")
        public String monthlyPayment;
        @SerializedName("originPrice")
        public float originPrice;
        @SerializedName("price")
        public float price;
        @SerializedName("tag")
        public String tag;
        @SerializedName("title")
        public String title;

        /**
         * Compares the two prices with Float.compare first, then the five strings with null-safe
         * equals. The first mismatch returns false at once.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ListBean)) return false;

            ListBean listBean = (ListBean) o;

            if (Float.compare(listBean.price, price) != 0) return false;
            if (Float.compare(listBean.originPrice, originPrice) != 0) return false;
            if (imgSrc != null ? !imgSrc.equals(listBean.imgSrc) : listBean.imgSrc != null)
                return false;
            if (link != null ? !link.equals(listBean.link) : listBean.link != null) return false;
            if (monthlyPayment != null ? !monthlyPayment.equals(listBean.monthlyPayment) : listBean.monthlyPayment != null)
                return false;
            if (tag != null ? !tag.equals(listBean.tag) : listBean.tag != null) return false;
            return title != null ? title.equals(listBean.title) : listBean.title == null;

        }

        /**
         * Hashes the same seven fields that equals compares, so equal items always hash alike.
         * Zero prices of either sign add 0.
         */
        @Override
        public int hashCode() {
            int result = imgSrc != null ? imgSrc.hashCode() : 0;
            result = 31 * result + (link != null ? link.hashCode() : 0);
            result = 31 * result + (monthlyPayment != null ? monthlyPayment.hashCode() : 0);
            result = 31 * result + (price != +0.0f ? Float.floatToIntBits(price) : 0);
            result = 31 * result + (originPrice != +0.0f ? Float.floatToIntBits(originPrice) : 0);
            result = 31 * result + (tag != null ? tag.hashCode() : 0);
            result = 31 * result + (title != null ? title.hashCode() : 0);
            return result;
        }
    }
}
