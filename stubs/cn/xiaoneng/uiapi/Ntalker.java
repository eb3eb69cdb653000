/*
 * Stand-in for the Xiaoneng customer-service SDK (served by no registry). A chat service is an
 * outside service that is not rebuilt here: it keeps the signed-in chat user and answers a chat
 * request with the given setting id, without a chat window.
 */
package cn.xiaoneng.uiapi;

import android.content.Context;
import android.util.Log;

import cn.xiaoneng.coreapi.ChatParamsBody;

public class Ntalker {
    private static final Ntalker INSTANCE = new Ntalker();
    private String lastSettingId;

    public static Ntalker getBaseInstance() {
        return INSTANCE;
    }

    /**
     * Here it only records the setting id, logs and returns 0, while the real SDK opens a chat
     * window.
     */
    public int startChat(Context context, String settingId, String groupName, ChatParamsBody params) {
        lastSettingId = settingId;
        Log.i("Ntalker", "chat " + settingId + " " + groupName);
        return 0;
    }

    public int logout() {
        lastSettingId = null;
        return 0;
    }

    public String getLastSettingId() {
        return lastSettingId;
    }
}
