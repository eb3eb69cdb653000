/*
 * Holds a resolved device identifier together with the kind of identifier it is; the fields are
 * set only at construction, and toString yields the value alone.
 */
package com.lanlevia.xbehavior.sdk;

public class LanleViaDeviceID {
    private String value;
    private DeviceIDType type;

    private LanleViaDeviceID() {}

    LanleViaDeviceID(String value, DeviceIDType type) {
        this.value = value;
        this.type = type;
    }

    public DeviceIDType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

    public enum DeviceIDType {
        IMEI,
        MEID,
        CXDID;
    }
}
