/*
 * Exposes account, login, identity-card, credit and repayment requests as static methods that each
 * return an RxJava Observable for the caller to subscribe to. Nearly every method calls one method
 * of the service from ApiClient.getRouteApi() and passes the result through
 * ThreadSwitcher.applySchedulers. Some methods fix literal arguments, and others read them from
 * UserPrefs, AppConfig or DeviceInfo at call time. The two identity-card submissions look up a
 * stored account first and, when none is stored, chain a login-user request before the upload.
 * loginLoanPlatform instead builds its own OkHttp client, whose cookie jar sends a token cookie
 * and captures a returned token that is reported to LoginTracker. The class keeps no state of its
 * own.
 */
package cn.velrara.velrara.net.api2;

import android.text.TextUtils;

import com.torlenex.android.common.util.Base64Util;

import cn.velrara.velrara.common.config.AppConfig;
import cn.velrara.velrara.common.config.DeviceInfo;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.net.client.ApiClient;
import cn.velrara.velrara.net.ThreadSwitcher;
import cn.velrara.velrara.net.service.LoanService;
import cn.velrara.velrara.net.model.AccountBalanceModel;
import cn.velrara.velrara.net.model.AgainUploadIDCardInfoModel;
import cn.velrara.velrara.net.model.AntiFraudRiskModel;
import cn.velrara.velrara.net.model.AvailableCouponListModel;
import cn.velrara.velrara.net.model.BankInfoModel;
import cn.velrara.velrara.net.model.BankInfoStatusModel;
import cn.velrara.velrara.net.model.CheckUserCertificationModel;
import cn.velrara.velrara.net.model.CompareTimeModel;
import cn.velrara.velrara.net.model.CouponNumModel;
import cn.velrara.velrara.net.model.CreditCycle;
import cn.velrara.velrara.net.model.CreditDeepModel;
import cn.velrara.velrara.net.model.DelayBillInfoModel;
import cn.velrara.velrara.net.model.HadGestureSettledBeforeModel;
import cn.velrara.velrara.net.model.HasOverDebtModel;
import cn.velrara.velrara.net.model.IDCardInfoModel;
import cn.velrara.velrara.net.model.ImageVerificationCodeModel;
import cn.velrara.velrara.net.model.InDealingRepaymentCountModel;
import cn.velrara.velrara.net.model.InitSlipModel;
import cn.velrara.velrara.net.model.InstallmentCount;
import cn.velrara.velrara.net.model.IsExistPhoneModel;
import cn.velrara.velrara.net.model.IsUploadContactsModel;
import cn.velrara.velrara.net.model.LoginModel;
import cn.velrara.velrara.net.model.LoginUserModel;
import cn.velrara.velrara.net.model.LoginWithVerificationCodeModel;
import cn.velrara.velrara.net.model.NullBody;
import cn.velrara.velrara.net.model.PersonalQrCodeModel;
import cn.velrara.velrara.net.model.RegisterModel;
import cn.velrara.velrara.net.model.Repayment;
import cn.velrara.velrara.net.model.SendImgVerificationCodeModel;
import cn.velrara.velrara.net.model.ShopOrderStatusModel;
import cn.velrara.velrara.net.model.ShowScoreDialogModel;
import cn.velrara.velrara.net.model.StatusModel;
import cn.velrara.velrara.net.model.TwoElementsCertificationModel;
import cn.velrara.velrara.net.model.UnAuthenticationModel;
import cn.velrara.velrara.net.model.UnreadMsgModel;
import cn.velrara.velrara.net.model.UserInfoModel;
import cn.velrara.velrara.net.model.ValidDataModel;
import cn.velrara.velrara.net.model.VerifyGestureResultModel;
import cn.velrara.velrara.net.model.XnUserModel;

import com.torlenex.android.common.login.LoginTracker;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {

    /**
     * 用户密码登录
     */
    public static Observable<LoginModel> loginByPassword(String username, String password) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().login(username, password));
    }

    /**
     * 激活用户-短信密码登录
     */
    public static Observable<LoginWithVerificationCodeModel> loginByCode(String phone, String smsCode, String platformCode) {
        // Two fixed literals are sent around platformCode on every call. registerAccount sends the
        // same QD000005 literal, so the two calls stay consistent only if that value is changed in
        // both.
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi()
                .loginWithVerificationCode(phone, smsCode, "fed_sms_dl_kd",
                        platformCode, "QD000005"));
    }

    /**
     * 注册方法
     */
    public static Observable<RegisterModel> registerAccount(String phone, String smsCode, String pwd, String inviteCode) {
        // Argument order matters: phone, smsCode, pwd, the fixed fed_sms_zckd, the fixed QD000005
        // shared with loginByCode, then inviteCode. All of them are Strings, so swapping two would
        // still compile.
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi()
                .register(phone, smsCode, pwd, "fed_sms_zckd", "QD000005", inviteCode));
    }

    public static Observable<IsExistPhoneModel> checkPhoneExists(String phone) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().isExistPhone(phone));
    }

    public static Observable<NullBody> resetPasswordByCode(String phone, String pwd, String code) {
        // The literal fed_sms_dlmmkd is appended after code and differs from the literals the
        // login and register calls send.
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().resetPassword(phone, pwd, code, "fed_sms_dlmmkd"));
    }

    public static Observable<NullBody> updatePassword(String orgPwd, String newPwd) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().updatePassword(orgPwd, newPwd));
    }

    public static Observable<NullBody> updateUserInfo(String nickName, String avatar, String signature) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().updateUserInfo(nickName, avatar, signature));
    }

    public static Observable<NullBody> updateNickname(String nickname) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().updateNickname(nickname));
    }

    /**
     * token换取用户登录
     */
    public static Observable<LoginModel> loginWithToken(String userPhoneNo, String loginToken, String productId) {
        // Yields the same LoginModel type as loginByPassword, so both login paths can be handled
        // by one result handler.
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().loginWithToken(userPhoneNo, loginToken, productId));
    }

    /**
     * 判断手势密码是否已设置
     */
    public static Observable<HadGestureSettledBeforeModel> hasGestureSettled(String deviceNo) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().hadGestureSettledBefore(deviceNo));
    }

    /**
     * 验证手势密码
     */
    public static Observable<VerifyGestureResultModel> verifyGesture(String deviceNo, String gesturePwdStr) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().verifyGesture(deviceNo, gesturePwdStr));
    }

    public static Observable<AntiFraudRiskModel> queryAntiFraud(String name, String idNo) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getAntiFraudRisk(name, idNo));
    }

    public static Observable<IsUploadContactsModel> queryContactsUploaded() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().isUploadContacts());
    }

    public static Observable<ImageVerificationCodeModel> getImageVerificationCode(String phone) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getImageVerificationCode(phone));
    }

    /**
     * Only six fields of params are unpacked and sent, in this order; the model itself is never
     * sent whole.
     */
    public static Observable<NullBody> sendImageCode(SendImgVerificationCodeModel params) {
        return ThreadSwitcher.applySchedulers(
                ApiClient.getRouteApi().sendImgVerificationCode(params.phone, params.type, params.platformCode,
                        params.channelCode, params.subProductCode, params.imgCode)
        );
    }

    public static Observable<ShopOrderStatusModel> getShopOrderStatus() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getShopOrderStatus());
    }

    public static Observable<CreditCycle> getCreditCycle() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getCreditCycle(true, "TODO"));
    }

    public static Observable<Repayment> getRepayment() {
        // The value from DeviceInfo.getAppSecret() is read on each call, not cached here.
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getRepayment(DeviceInfo.getAppSecret()));
    }

    public static Observable<AccountBalanceModel> getAccountBalance() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getAccountBalance());
    }

    public static Observable<CreditDeepModel> getCreditDeep(String id) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getCreditDeep(id));
    }

    public static Observable<UserInfoModel> getUserInfo() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getUserInfo());
    }

    public static Observable<NullBody> logout(String token) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().logout(token));
    }

    /**
     * 获取分期数
     */
    public static Observable<InstallmentCount> getInstallmentCount() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getInstallmentCount());
    }

    public static Observable<LoginUserModel> loginUser(String deviceNo) {
        // The first argument is fixed to true. submitIdCardInfo and submitIdCardAgain call the
        // same getLoginUser endpoint with the same flag, but pass UserPrefs.getDeviceToken()
        // instead of a caller-supplied deviceNo.
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getLoginUser(true, deviceNo));
    }

    public static Observable<BankInfoModel> getBankInfo() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getBankInfo());
    }

    public static Observable<BankInfoStatusModel> getBankInfoStatus() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getBankInfoStatus());
    }

    public static Observable<PersonalQrCodeModel> getPersonalQrCode() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getPersonalQrCode());
    }

    public static Observable<CouponNumModel> getCouponNum() {
        // getAvailableCouponList sends the same "unused" literal, so both coupon queries are
        // filtered the same way.
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getCouponNum("unused"));
    }

    public static Observable<UnreadMsgModel> getUnreadMsg() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getUnreadMsg());
    }

    public static Observable<InDealingRepaymentCountModel> getInDealingRepaymentCount() {
        // The product id is read from AppConfig on every call, so a changed configuration applies
        // to the next request.
        return ThreadSwitcher.applySchedulers(
                ApiClient.getRouteApi().getInDealingRepaymentCount(AppConfig.getProductId()));
    }

    public static Observable<StatusModel> getStatus() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getStatus());
    }

    public static Observable<TwoElementsCertificationModel> submitIdCardInfo(IDCardInfoModel idCardInfo) {
        // The account comes from UserPrefs.getLastAccount() and falls back to getUserAccount()
        // when that is null or empty. For example, a last account of "" and a user account of "A"
        // sends "A".
        String userTelephoneNo = UserPrefs.getLastAccount();
        if (TextUtils.isEmpty(userTelephoneNo))
            userTelephoneNo = UserPrefs.getUserAccount();
        // An extra request is made only when both stored values are empty. On this branch
        // applySchedulers wraps the loginUser call together with the certification call that
        // uses its account.
        if (TextUtils.isEmpty(userTelephoneNo))
            return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getLoginUser(true, UserPrefs.getDeviceToken())
                    .flatMap(loginUserModel -> ApiClient.getRouteApi().twoElementsCertification(idCardInfo.name,
                            idCardInfo.idCardNumber, loginUserModel.account, idCardInfo.validDate, idCardInfo.address)));
        else
            return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().twoElementsCertification(idCardInfo.name,
                    idCardInfo.idCardNumber, userTelephoneNo, idCardInfo.validDate, idCardInfo.address));
    }

    /**
     * Uses the same account lookup and login-user fallback as submitIdCardInfo. It packs name,
     * idCardNumber, account, validDate and address into an AgainUploadIDCardInfoModel and yields a
     * CompareTimeModel instead.
     */
    public static Observable<CompareTimeModel> submitIdCardAgain(IDCardInfoModel idCardInfo) {
        String userTelephoneNo = UserPrefs.getLastAccount();
        if (TextUtils.isEmpty(userTelephoneNo))
            userTelephoneNo = UserPrefs.getUserAccount();
        if (TextUtils.isEmpty(userTelephoneNo))
            return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getLoginUser(true, UserPrefs.getDeviceToken())
                    .flatMap(loginUserModel -> ApiClient.getRouteApi()
                            .againUploadIDCardInfo(new AgainUploadIDCardInfoModel(idCardInfo.name,
                                    idCardInfo.idCardNumber, loginUserModel.account, idCardInfo.validDate, idCardInfo.address))));
        else
            return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi()
                    .againUploadIDCardInfo(new AgainUploadIDCardInfoModel(idCardInfo.name,
                            idCardInfo.idCardNumber, userTelephoneNo, idCardInfo.validDate, idCardInfo.address)));
    }

    public static Observable<XnUserModel> getXnUser() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getXnUser());
    }

    public static Observable<AvailableCouponListModel> getAvailableCouponList() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getAvailableCouponList("unused"));
    }

    public static Observable<ShowScoreDialogModel> getShowScoreDialog() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getShowScoreDialog());
    }

    // 请求时以Cookie携带token登录，并从响应Cookie "loanToken" 中取出token
    public static Observable<Object> loginLoanPlatform(String username, String password, String token) {
        // A one-element array is used because the anonymous CookieJar and the later doOnNext
        // lambda can only capture effectively final locals. The array lets the jar write the token
        // and the lambda read it. It starts null and stays null when no loanToken cookie is
        // parsed.
        final String[] loanToken = new String[1];
        // A new OkHttpClient is built on each call, so this cookie jar belongs only to this login
        // request. doOnNext is attached after applySchedulers. OkHttp calls saveFromResponse when
        // response headers arrive, before Retrofit emits, so loanToken[0] is already set when
        // LoginTracker.setLoginState(true, ...) runs.
        return ThreadSwitcher.applySchedulers(ApiClient.getRetrofit(
                new OkHttpClient.Builder()
                        .cookieJar(new CookieJar() {

                            @Override
                            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                                // Only the first cookie named loanToken, compared ignoring case,
                                // is handled. The loop breaks after it even when parsing fails.
                                for (Cookie cookie : cookies) {
                                    if (!"loanToken".equalsIgnoreCase(cookie.name()))
                                        continue;
                                    try {
                                        // The cookie value is Base64-decoded and parsed as a JSON
                                        // object whose "token" string is kept. Non-JSON text or a
                                        // missing key throws JSONException, which is only printed
                                        // and leaves loanToken[0] unchanged.
                                        String tokenStr = Base64Util.decode(cookie.value());
                                        JSONObject jsonObject = new JSONObject(tokenStr);
                                        String loanTokenValue = jsonObject.getString("token");
                                        // Every occurrence of "token=" is removed, so "token=abc"
                                        // becomes "abc" while a bare "abc" is unchanged.
                                        loanTokenValue = loanTokenValue.replace("token=", "");
                                        loanToken[0] = loanTokenValue;
                                    } catch (JSONException e) {
                                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                    }
                                    break;
                                }

                            }

                            @Override
                            public List<Cookie> loadForRequest(HttpUrl url) {
                                // Every request through this client carries exactly one cookie
                                // named token, holding the caller's token and scoped to the
                                // request's own host. Cookies the server sets are never replayed,
                                // because saveFromResponse stores nothing in the jar.
                                Cookie.Builder builder = new Cookie.Builder();
                                builder.name("token");
                                builder.value(token);
                                builder.domain(url.host());
                                Cookie cookie = builder.build();
                                List<Cookie> cookies = new ArrayList<>(1);
                                cookies.add(cookie);
                                return cookies;
                            }
                        })
                        .build())
                .create(LoanService.class)
                .loginLoan("https://pay.loan.example/api/v2/fundsloan/loan/login", username, password))
                .doOnNext((io.reactivex.functions.Consumer<Object>) result -> LoginTracker.setLoginState(true, loanToken[0]));

    }

    public static Observable<HasOverDebtModel> hasOverDebt() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().hasOverDebt());
    }

    public static Observable<UnAuthenticationModel> getUnAuthentication(String account) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getUnAuthentication(account));
    }

    public static Observable<DelayBillInfoModel> getDelayBillInfo(String id) {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getDelayBillInfo(id));
    }

    public static Observable<InitSlipModel> getInitSlip() {
        return ThreadSwitcher.applySchedulers(ApiClient.getRouteApi().getInitSlip("native"));
    }

    /**
     * All arguments are passed positionally to the service. Six of them are Strings, so swapping
     * two, such as the two license dates, would compile and send the wrong values.
     */
    public static Observable<NullBody> submitExtraInfo(String account, String carVin, String carEngine,
                                               String carPlate, String licenseStartDate, String licenseEndDate,
                                               int configId) {
        return ThreadSwitcher.applySchedulers(
                ApiClient.getRouteApi().submitExtraInfo(account, carVin, carEngine, carPlate,
                        licenseStartDate, licenseEndDate, configId));
    }

    public static Observable<CompareTimeModel> validateData(String carVin) {
        // validateData and checkCertification each wrap only carVin in a request model. Both yield
        // CompareTimeModel, the same type as submitIdCardAgain.
        return ThreadSwitcher.applySchedulers(
                ApiClient.getRouteApi().validData(new ValidDataModel(carVin)));
    }

    public static Observable<CompareTimeModel> checkCertification(String carVin) {
        return ThreadSwitcher.applySchedulers(
                ApiClient.getRouteApi().checkUserCertification(new CheckUserCertificationModel(carVin)));
    }
}
