/*
 * Exposes the app secret through a static getter; the value is a compile-time constant that never
 * changes at runtime.
 */
package cn.velrara.velrara.common.config;

/**
 * Identifies this client to the backend.
 */
public class DeviceInfo {

    /**
     * The secret issued to this app by the backend; a placeholder here.
     */
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    public static String getAppSecret() {
        return APP_SECRET;
    }
}
