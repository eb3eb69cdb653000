/*
 * Request body listing the contacts for certification. Callers fill it by adding ContactUsersBean
 * entries to contactUsers.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContactsCertificationModel {

    /**
     * Starts as an empty list, so callers can add to it directly. The 2 is only a capacity hint,
     * and more entries are still accepted.
     */
    @SerializedName("contactUsers")
    public List<ContactUsersBean> contactUsers = new ArrayList<>(2);

    public static class ContactUsersBean {

        @SerializedName("name")
        public String name;
        @SerializedName("phone")
        public String phone;
        @SerializedName("relation")
        public int relation;
        @SerializedName("relationType")
        public String relationType;

        /**
         * The parameters run relationType, relation, phone, name, the reverse of the field order.
         * Swapping the two trailing strings compiles without any error.
         */
        public ContactUsersBean(String relationType, int relation, String phone, String name) {
            this.relationType = relationType;
            this.relation = relation;
            this.phone = phone;
            this.name = name;
        }
    }
}
