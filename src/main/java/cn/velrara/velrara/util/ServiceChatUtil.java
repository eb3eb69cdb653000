/*
 * Opens a customer-service chat once the storage write permission is granted, and shows a toast
 * asking for that permission when it is refused.
 */
package cn.velrara.velrara.util;

import android.Manifest;
import android.content.Context;
import android.support.annotation.Nullable;

import base.PermissionActivity;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

public class ServiceChatUtil {
    static String settingId = "YOUR_XIAONENG_SETTING_ID";
    public static void startServiceChat(Context context, String pageTitle, @Nullable String settingId) {
        // A null id keeps the previous one; a non-null id is stored in the static field, so it
        // also applies to later calls that pass null.
        if(settingId != null) {
            ServiceChatUtil.settingId = settingId;
        }
        PermissionActivity.requestPermissionFromContext(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, "", new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                ChatParamsBody chatParam = new ChatParamsBody();
                chatParam.startPageTitle = pageTitle;
                // Reads the static field rather than the parameter, so the id chosen above is the
                // one used.
                Ntalker.getBaseInstance().startChat(context, ServiceChatUtil.settingId, "示例应用客服", chatParam);

            }

            @Override
            public void onDenied() {

                ToastUtil.showToast("请打开应用的读写权限，方便我们跟踪记录您反馈的问题");

            }
        });


    }
}
