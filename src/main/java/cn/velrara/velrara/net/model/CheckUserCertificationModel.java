/*
 * Request body carrying only a phone number, which is set through the constructor and serialized
 * under phone.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class CheckUserCertificationModel {

    @SerializedName("phone")
    public String phone;

    public CheckUserCertificationModel(String phone) {
        this.phone = phone;
    }
}
