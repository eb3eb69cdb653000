package com.lanlevia.xbehavior.sdk.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings: the logged-in account and the report endpoint.
 */
public class LocalConfigManager {
    private static LocalConfigManager instance;
    private final SharedPreferences prefs;

    private LocalConfigManager(Context context) {
        prefs = context.getSharedPreferences("lanlevia_config", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new LocalConfigManager(context);
        }
    }

    public static LocalConfigManager getInstance() {
        return instance;
    }

    public String getAccountId() {
        return prefs.getString("account_id", "");
    }

    public void setAccountId(String accountId) {
        prefs.edit().putString("account_id", accountId).apply();
    }

    public String getEndpoint() {
        return prefs.getString("endpoint", "");
    }

    public void setEndpoint(String endpoint) {
        prefs.edit().putString("endpoint", endpoint).apply();
    }
}
