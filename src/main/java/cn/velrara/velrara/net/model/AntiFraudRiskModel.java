/*
 * Gson model of an anti-fraud risk reply: message and content text, plus a boolean result that
 * stays false when the key is absent.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class AntiFraudRiskModel {

    @SerializedName("message")
    public String message;

    @SerializedName("content")
    public String content;

    @SerializedName("result")
    public boolean result;
}
