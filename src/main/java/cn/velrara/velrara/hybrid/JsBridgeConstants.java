package cn.velrara.velrara.hybrid;

public class JsBridgeConstants {
    /**
     * Every URL below concatenates this value, so changing it changes them all.
     */
    public static final String scheme = "jsbridge";

    public static final String choosePicUrl = scheme + "://choosePic";
    public static final String scanQrcodeUrl = scheme + "://scan_qrcode";
    public static final String callJsBackUrl = scheme + "://callJsBack";
    public static final String xiaoNengServiceUrl = scheme + "://xiaonengService";

    public static final String addShareItemUrl = scheme + "://add_share_item";
    public static final String addFreshShareItemUrl = scheme + "://add_fresh_share_item";

    public static final String configRightTxtUrl = scheme + "://configRightTxt";
}
