package cn.velrara.velrara.router.handler;

import android.content.Context;
import android.support.annotation.Keep;

import cn.velrara.velrara.common.AuthGate;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;

import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * Withdrawal from the credit line. The callers store the depository status
 * (UserPrefs.setCgAuthenticated) just before they route here. Behind the withdraw gate, a user
 * whose depository account is open gets the withdraw page, any other user the page that opens
 * the account.
 */
@UriPattern(uris = "fyd://withdraw")
public class WithdrawRouterHandler {

    @Keep
    public static void start(Router router) {
        final Context context = router.getContext();
        // The amount is chosen on the withdraw page, so the gate gets none to check the credit
        // balance against.
        AuthGate.ensureWithdrawable(0, context, () -> {
            if (UserPrefs.isCgAuthenticated()) {
                Router.from(context).to(ServerUrls.getWithdrawUrl());
            } else {
                Router.from(context).to(ServerUrls.getDepositoryUrl());
            }
        });
    }
}
