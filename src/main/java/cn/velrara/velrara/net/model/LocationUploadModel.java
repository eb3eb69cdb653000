/*
 * Plain holder of eleven string fields without SerializedName annotations, so any Gson
 * serialization uses the field names as keys. Coordinates are kept as text.
 */
package cn.velrara.velrara.net.model;

public class LocationUploadModel {
    public String deviceId;
    public String phone;
    public String userName;
    public String userId;
    public String userAccount;
    public String latitude;
    public String longitude;
    public String address;
    public String event;
    public String source;
    public String operator;

}
