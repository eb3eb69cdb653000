package cn.velrara.velrara.hybrid.handler;

import android.support.annotation.Keep;

import base.util.ParamDecoder;

import com.torlenex.android.common.h5.b_2;
import com.torlenex.android.router.annotation.uri.a_2;
import com.torlenex.android.router.d;

@a_2(a = "fyd://save_cookies")
public class SaveCookieHandler {
    @Keep
    public static void start(d router) {
        String loanTokenBase64 = router.c().getQueryParameter("loanToken");
        String loanToken = ParamDecoder.decode(loanTokenBase64);

        b_2.a("10.200.141.56", "loanToken", loanToken);
        b_2.a("lender.example", "loanToken", loanToken);
    }
}
