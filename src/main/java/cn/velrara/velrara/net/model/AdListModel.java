/*
 * Gson model of an ad-position response: the outer list holds one ListBean per ad.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ads of one ad position, in the order the server sends them.
 */
public class AdListModel {
    /**
     * Stays null when the JSON has no "list" key, because Gson leaves absent fields at their
     * defaults.
     */
    @SerializedName("list")
    public List<ListBean> list;

    /**
     * Each ad field maps one-to-one to the JSON key of the same name.
     */
    public static class ListBean {
        @SerializedName("adPlaceId")
        public String adPlaceId;
        @SerializedName("adContent")
        public String adContent;
        @SerializedName("imagePath")
        public String imagePath;
        /** Router URL opened when the ad is tapped; may be empty. */
        @SerializedName("hrefPath")
        public String hrefPath;
    }
}
