package com.lanlevia.xbehavior.sdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id events carry: the phone's IMEI (MEID on CDMA phones) when the app may read it,
 * otherwise an id made once and kept in SharedPreferences (CXDID).
 */
class DeviceIdResolver {
    static LanleViaDeviceID resolveDeviceId(Context context) {
        try {
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PermissionChecker.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm != null ? tm.getDeviceId() : null;
                if (!TextUtils.isEmpty(id)) {
                    return new LanleViaDeviceID(id, tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
                            ? LanleViaDeviceID.DeviceIDType.MEID : LanleViaDeviceID.DeviceIDType.IMEI);
                }
            }
        } catch (SecurityException e) {
            // falls back to the stored id
        }
        SharedPreferences prefs = context.getSharedPreferences("lanlevia_config", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return new LanleViaDeviceID(id, LanleViaDeviceID.DeviceIDType.CXDID);
    }
}
