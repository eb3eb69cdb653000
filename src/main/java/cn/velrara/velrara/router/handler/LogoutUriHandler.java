/*
 * start asks the server to end the session. Both observer outcomes funnel into logoutLocally, so
 * the app ends up logged out even when the request fails.
 */
package cn.velrara.velrara.router.handler;

import android.content.Context;
import android.support.annotation.Keep;

import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.activity.MainActivity;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.NullBody;

import com.torlenex.android.common.login.LoginTracker;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * Logs out: tells the server, then clears the login state (LoginStateManager's listener drops the
 * token and the cached amounts) and goes back to the home tab of the main screen. The local logout
 * happens whether or not the server answered.
 */
@UriPattern(uris = "fyd://unlogin")
public class LogoutUriHandler {

    @Keep
    public static void start(Router router) {
        // Captured for the observer, which runs after start has returned.
        final Context context = router.getContext();
        // The token is read now, before the local state is cleared.
        AccountApi.logout(UserPrefs.getToken()).subscribe(new BaseObserver<NullBody>() {
            @Override
            protected void onSuccess(NullBody nullBody) {
                logoutLocally(context);
            }

            @Override
            protected void onApiError(ErrorResponse errorResponse) {
                logoutLocally(context);
            }
        });
    }

    private static void logoutLocally(Context context) {
        // Cleared before the main screen starts, so the login state is already false when it
        // opens.
        LoginTracker.setLoginState(false);
        context.startActivity(MainActivity.intentForPage(context, MainActivity.PAGE_HOME));
    }
}
