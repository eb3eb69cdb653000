/*
 * Gson model of a three-level reply: a code and note, then a list of DataBean, each holding tabs,
 * and each tab holding a list of form fields. Any of these lists is null rather than empty when
 * its key is missing, so walking from data to tabs to field needs a null check at every level.
 * Field entries carry parameter names, types, messages and ordering values exactly as sent;
 * nothing here sorts or validates them.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取城市任务数据
     */
public class CityFundDetailModel {

    @SerializedName("code")
    public String code;
    @SerializedName("note")
    public String note;
    @SerializedName("data")
    public List<DataBean> data;

    public static class DataBean {

        @SerializedName("name")
        public String name;
        @SerializedName("website")
        public String website;
        @SerializedName("tabs")
        public List<TabsBean> tabs;

        public static class TabsBean {

            @SerializedName("descript")
            public String descript;
            @SerializedName("id")
            public String id;
            @SerializedName("sort")
            public String sort;
            @SerializedName("type")
            public String type;
            @SerializedName("website")
            public String website;
            @SerializedName("field")
            public List<FieldBean> field;

            public static class FieldBean {

                @SerializedName("category")
                public String category;
                @SerializedName("descript")
                public String descript;
                /**
                 * The snake_case JSON key maps to this camel-case field only through the
                 * annotation. Renaming the field changes nothing on the wire, but editing the
                 * annotation string breaks the match.
                 */
                @SerializedName("grab_type")
                public int grabType;
                @SerializedName("id")
                public String id;
                /**
                 * orderby is an int while sort is a string, so ordering by sort compares text, and
                 * "10" comes before "9".
                 */
                @SerializedName("orderby")
                public int orderby;
                /**
                 * The parameter_* keys below are all snake_case in JSON and depend on their
                 * annotations in the same way.
                 */
                @SerializedName("parameter_code")
                public String parameterCode;
                @SerializedName("parameter_err_message")
                public String parameterErrMessage;
                @SerializedName("parameter_message")
                public String parameterMessage;
                @SerializedName("parameter_name")
                public String parameterName;
                @SerializedName("parameter_type")
                public String parameterType;
                @SerializedName("sort")
                public String sort;
                @SerializedName("status")
                public int status;
                @SerializedName("type")
                public String type;
                /**
                 * A long, unlike the string timestamps in the other models, so a value above
                 * 2147483647 fits here where an int field would fail to parse.
                 */
                @SerializedName("updateTime")
                public long updateTime;
                @SerializedName("website")
                public String website;
            }
        }
    }
}
