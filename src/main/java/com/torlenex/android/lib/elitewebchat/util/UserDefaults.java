/*
 * Supplies the visitor identity used when the app gives no user: an id generated once and kept in
 * the elite_webchat preferences, plus a fixed visitor name.
 */
package com.torlenex.android.lib.elitewebchat.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;

import java.util.UUID;

/**
 * The chat user used when the app gives none: a visitor id made once per install, and a visitor
 * name.
 */
public class UserDefaults {

    public static String getDefaultUserId() {
        SharedPreferences prefs = WebChatHelper.getInstance().getApp()
                .getSharedPreferences("elite_webchat", Context.MODE_PRIVATE);
        String userId = prefs.getString("visitor_id", null);
        // Runs on the first call only: the id is visitor_ followed by a random UUID without
        // dashes. It is saved asynchronously with apply, and later calls read it back.
        if (userId == null) {
            userId = "visitor_" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("visitor_id", userId).apply();
        }
        return userId;
    }

    public static String getDefaultNickName() {
        return "访客";
    }
}
