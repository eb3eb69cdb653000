package cn.velrara.velrara.common;

import android.app.Application;
import android.content.Intent;

import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.hybrid.H5Initializer;
import cn.xiaoneng.uiapi.Ntalker;

import com.lanlevia.xbehavior.sdk.LanleViaAgent;
import com.torlenex.android.common.util.AppContext;
import com.torlenex.android.common.login.LoginTracker;

/**
 * 登录状态管理
 */
public class LoginStateManager {
    /**
     * Runs on every login state change and syncs cookies to H5 after the prefs are updated, so H5
     * sees the new token. String.valueOf turns a null content into the text "null". A login is
     * broadcast as "ACTION_TRC_LOGIN", on which the main screen's tabs reload the user's data.
     */
    private static LoginTracker.LoginListener loginListener = (loggedIn, content) -> {
        if(loggedIn) {
            // 登录
            UserPrefs.setToken(String.valueOf(content));
            AppContext.getApplication().sendBroadcast(new Intent("ACTION_TRC_LOGIN"));
        } else {
            // 注销登录
            UserPrefs.setToken("");
            // Logout also zeroes the cached amounts, so no balance carries over to the next user.
            UserPrefs.setTotalAmount(0.F);
            UserPrefs.setBalanceAmount(0.f);
            UserPrefs.setFreezeAmount(0.f);
            // 小能客服退出登录
            Ntalker.getBaseInstance().logout();
            // 注销风控SDK登录
            LanleViaAgent.onUserLogout();
        }

        // 同步登录状态到H5
        H5Initializer.syncCookies();
    };

    public static void init(Application application) {
        // 初始化登录状态跟踪
        LoginTracker.init(application);
        LoginTracker.registerListener(loginListener);
    }
}
