/*
 * Exposes native helpers to JavaScript as the module "PWNativeBridge". It routes urls, sets
 * cookies and closes the current screen. It also reads login and privilege state from UserPrefs,
 * logs messages and checks a privilege over the network. Methods act on the activity that is
 * current at call time.
 */
package cn.velrara.velrara.rn.handler;

import android.net.Uri;

import base.util.LogHelper;

import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.api2.AdApi;
import cn.velrara.velrara.net.model.PrivilegesModel;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.smtt.sdk.CookieManager;
import com.torlenex.android.router.Router;

public class Rn2NativeBridgeHandler extends ReactContextBaseJavaModule {


    public Rn2NativeBridgeHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PWNativeBridge";
    }

    @ReactMethod
    public void openUrl(String url) {
        Router.with(getCurrentActivity()).open(url);
    }

    @ReactMethod
    public void setCookie(String url, String cookie) {
        // Only the host of url is used as the cookie key. The same cookie goes to both the
        // com.tencent.smtt and the android.webkit cookie stores, so pages in either web view see
        // it.
        Uri uri = Uri.parse(url);
        CookieManager.getInstance().setCookie(uri.getHost(), cookie);
        android.webkit.CookieManager.getInstance().setCookie(uri.getHost(), cookie);
    }

    @ReactMethod
    public void dismiss() {
        // Any exception from finishing, including when there is no current activity, is printed
        // and swallowed.
        try {
            getCurrentActivity().finish();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @ReactMethod
    public void isLogin(Promise promise) {
        // A null promise is ignored; otherwise the UserPrefs value resolves it, and an exception
        // rejects it.
        if (promise != null) {
            try {
                promise.resolve(UserPrefs.isLoggedIn());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                promise.reject(e);
            }
        }
    }

    @ReactMethod
    public void getPrivilege(Promise promise) {
        if (promise != null) {
            try {
                promise.resolve(UserPrefs.getPrivilege());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                promise.reject(e);
            }
        }
    }

    @ReactMethod
    public void log(String msg) {
        // Logged at error level under the tag FromRn.
        LogHelper.error("FromRn", msg);
    }

    @ReactMethod
    public void checkPrivileges(String privilegeCode, Callback successCallback, Callback errorCallback) {
        // On success the model is ignored and successCallback gets an empty string; on an API
        // error, errorCallback gets the error message.
        AdApi.getPrivilegeDetail(privilegeCode).subscribe(new BaseObserver<PrivilegesModel>() {
            @Override
            protected void onApiError(ErrorResponse e) {
                errorCallback.invoke(e.error.message);
            }

            @Override
            protected void onSuccess(PrivilegesModel model) {
                successCallback.invoke("");
            }
        });
    }
}
