/*
 * Runs a captcha check before an SMS code is sent. It first fetches slider init data from the
 * account API, then opens the captcha dialog against the start-captcha URL. When a challenge is
 * completed, it submits the phone details, the three challenge values and the init data's server
 * status. Outcomes reach the caller through ResultCallback, and the static requestCount rises on
 * each attempt and is set back to 1 when the init error or any dialog callback fires.
 */
package cn.velrara.velrara.util;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.InitSlipModel;
import cn.velrara.velrara.net.model.NullBody;
import cn.velrara.velrara.net.model.SendImgVerificationCodeModel;
import cn.velrara.velrara.common.config.ServerUrls;

import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;

import org.json.JSONObject;

public class CaptchaUtil {
    /**
     * Both public entry points use this URL, built from the server base URL plus the start-captcha
     * path.
     */
    private static final String CAPTCHA_URL = ServerUrls.BASE_URL + "/account/sms/start_captcha?clientType=native";
    private static final String EMPTY = "";

    public static void sendSmsCode(String phone, String platformCode, String type, FragmentActivity activity, ResultCallback callback) {
        // This path has no image code, so EMPTY is passed for imgCode.
        requestCaptcha(CAPTCHA_URL, phone, platformCode, type, EMPTY, activity, callback);
    }

    /**
     * Unpacks the model's phone, platform code, type and image code into the same request flow.
     */
    public static void sendSmsCodeWithModel(SendImgVerificationCodeModel sendImgVerificationCodeModel, FragmentActivity activity, ResultCallback callback) {
        requestCaptcha(
                CAPTCHA_URL,
                sendImgVerificationCodeModel.phone,
                sendImgVerificationCodeModel.platformCode,
                sendImgVerificationCodeModel.type,
                sendImgVerificationCodeModel.imgCode,
                activity,
                callback
        );
    }

    // 每次发起验证时递增，验证流程结束后重置为 1
    static int requestCount = 1;

    public static void requestCaptcha(final String captchaUrl,
                                      final String phone,
                                      final String platformCode,
                                      final String type,
                                      final String imgCode,
                                      final FragmentActivity activity,
                                      final ResultCallback callback) {
        // Raised before the init request, so it is already incremented when any callback below
        // runs.
        requestCount++;
        AccountApi.getInitSlip().subscribe(new BaseObserver<InitSlipModel>() {
            @Override
            protected void onApiError(ErrorResponse response) {
                // If the init data cannot be fetched, no dialog is shown and the server's error
                // message goes straight to the caller.
                callback.onFailure(response.error.message);
                requestCount = 1;
            }

            @Override
            protected void onSuccess(InitSlipModel initSlipModel) {
                // A new bind object is made for each attempt; the listener captures it, so the
                // result handlers finish, close or cancel this attempt's dialog.
                final GT3GeetestUtilsBind geetestBind = new GT3GeetestUtilsBind(activity);
                geetestBind.setDialogTouch(true);
                geetestBind.getGeetest(activity, captchaUrl, EMPTY, null, new GT3GeetestBindListener() {
                    @Override
                    public void gt3CloseDialog(int status) {
                        super.gt3CloseDialog(status);
                        // Closing the dialog is reported as a failure with an empty message rather
                        // than an error text.
                        callback.onFailure(EMPTY);
                        requestCount = 1;
                    }

                    @Override
                    public boolean gt3SetIsCustom() {
                        return super.gt3SetIsCustom();
                    }

                    @Override
                    public void gt3GetDialogResult(String s) {
                        try {
                            if (callback != null) {
                                // Only a non-empty result is parsed; if any of the three keys is
                                // missing, getString throws and the catch reports the generic
                                // failure.
                                if (s != null && !s.equals(EMPTY)) {
                                    JSONObject resultObject = new JSONObject(s);
                                    String challenge = resultObject.getString("geetest_challenge");
                                    String validate = resultObject.getString("geetest_validate");
                                    String seccode = resultObject.getString("geetest_seccode");
                                    // The SMS request is sent only now, with the challenge values
                                    // and the serverStatus from the init response. Its result
                                    // reaches the caller asynchronously, after requestCount has
                                    // already been reset below.
                                    AccountApi.submitExtraInfo(phone, platformCode, type, challenge, validate, seccode, initSlipModel.serverStatus).subscribe(new BaseObserver<NullBody>() {
                                        @Override
                                        protected void onApiError(ErrorResponse response) {
                                            callback.onFailure(response.error.message);
                                        }

                                        @Override
                                        protected void onSuccess(NullBody nullBody) {
                                            callback.onSuccess();

                                        }
                                    });
                                } else {
                                    callback.onFailure("验证数据获取不到");
                                }
                            } else {
                                callback.onFailure("验证数据获取不到");
                            }
                        } catch (Exception e) {
                            // A parse error is printed and reported with the same generic message
                            // as an empty result.
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                            callback.onFailure("验证数据获取不到");
                        }
                        requestCount = 1;
                    }

                    @Override
                    public void gt3DialogSuccessResult(String result) {
                        try {
                            // Status "success" takes gt3TestFinish(); any other status or an empty
                            // result takes gt3TestClose(); a parse error falls back to gt3TestFinish().
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject res_json = new JSONObject(result);
                                String result_value = res_json.getString("status");
                                if ("success".equals(result_value)) {
                                    geetestBind.gt3TestFinish();
                                } else {
                                    geetestBind.gt3TestClose();
                                }
                            } else {
                                geetestBind.gt3TestClose();
                            }
                        } catch (Exception e) {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                            geetestBind.gt3TestFinish();
                        }
                        requestCount = 1;
                    }

                    @Override
                    public void gt3DialogOnError(String s) {
                        // Calls cancelAllTask() on the bind object before passing the message on to the
                        // caller.
                        geetestBind.cancelAllTask();
                        if (callback != null) {
                            callback.onFailure(s);
                        }
                        requestCount = 1;
                    }
                });
            }
        });
    }

    /**
     * onSuccess fires only after the server accepts the captcha submission; onFailure carries a
     * server message, a fixed message, the dialog's error text, or an empty string when the dialog
     * is closed.
     */
    public interface ResultCallback {
        void onSuccess();

        void onFailure(String errorMessage);
    }
}
