/*
 * Bridges a router call to AccountApi.queryAntiFraud and turns either outcome of the BaseObserver
 * into a single Router.ResultCallback answer.
 */
package cn.velrara.velrara.router.handler;

import android.os.Bundle;
import android.support.annotation.Keep;

import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.AntiFraudRiskModel;

import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * Anti-fraud risk check of a person: fyd://anti_fraud?name=&idNo=. The router's callback gets the
 * model's result, with "result", "message" and "content" in the Bundle; a failed request gives
 * false and the error message.
 */
@UriPattern(uris = "fyd://anti_fraud")
public class AntiFraudRishHandler {

    @Keep
    public static void start(Router router) {
        // Read once before subscribing, so both observer methods see the same callback. A caller
        // without one still has the query run but gets no answer.
        final Router.ResultCallback callback = router.getCallback();
        // name and idNo are passed on exactly as the link gives them.
        AccountApi.queryAntiFraud(router.getParameter("name"), router.getParameter("idNo"))
                .subscribe(new BaseObserver<AntiFraudRiskModel>() {
                    @Override
                    protected void onSuccess(AntiFraudRiskModel model) {
                        if (callback != null) {
                            Bundle data = new Bundle();
                            // The same result is stored under "result" and passed as the first
                            // argument of onResult, so the caller may read either.
                            data.putBoolean("result", model.result);
                            data.putString("message", model.message);
                            data.putString("content", model.content);
                            callback.onResult(model.result, data);
                        }
                    }

                    @Override
                    protected void onApiError(ErrorResponse errorResponse) {
                        if (callback != null) {
                            Bundle data = new Bundle();
                            // Only "message" is set on failure. "result" and "content" are missing
                            // from the Bundle, so getBoolean("result") gives its default of false.
                            data.putString("message", errorResponse.error.message);
                            callback.onResult(false, data);
                        }
                    }
                });
    }
}
