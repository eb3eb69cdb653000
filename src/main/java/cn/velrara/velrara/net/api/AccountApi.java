/*
 * Declares the Retrofit endpoints for account, SMS and captcha, gesture password, credit, coupon,
 * bank and identity certification requests. Each method only describes a request and returns an
 * Observable that sends it when subscribed. Paths are relative and resolved against the client's
 * base URL. @FormUrlEncoded methods send their @Field values in an
 * application/x-www-form-urlencoded body. @Query values are URL-encoded into the request URL.
 * @Body objects are serialized by the client's converter. Any null @Field or @Query argument is
 * omitted rather than sent empty.
 */
package cn.velrara.velrara.net.api;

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

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Account, session, gesture, credit and certification calls of the main API. The three login
 * calls are form posts without a query, so their full URL equals ServerUrls.getLoginUrl(),
 * getPhoneLoginUrl() and getGestureLoginUrl(), where SessionCookieJar picks up the token cookie.
 */
public interface AccountApi {
    /**
     * Both fields travel in the form body, so the password is never part of the URL.
     */
    @FormUrlEncoded
    @POST("account/login")
    Observable<LoginModel> login(@Field("username") String username, @Field("password") String password);

    /**
     * Five form fields are sent. A null argument drops its field from the body rather than sending
     * an empty value.
     */
    @FormUrlEncoded
    @POST("account/login/sms")
    Observable<LoginWithVerificationCodeModel> loginWithVerificationCode(@Field("phone") String phone, @Field("smsCode") String smsCode,
                                                                   @Field("type") String type, @Field("platformCode") String platformCode,
                                                                   @Field("channelCode") String channelCode);

    @FormUrlEncoded
    @POST("account/register")
    Observable<RegisterModel> register(@Field("phone") String phone, @Field("smsCode") String smsCode, @Field("password") String pwd,
                                       @Field("type") String type, @Field("channelCode") String channelCode,
                                       @Field("inviteCode") String inviteCode);

    /**
     * The phone number is URL-encoded into the query, so a leading plus sign is sent as %2B.
     */
    @GET("account/phone/exists")
    Observable<IsExistPhoneModel> isExistPhone(@Query("phone") String phone);

    /**
     * Answers NullBody, so success is signalled only by onNext arriving; there is no result data
     * to read.
     */
    @FormUrlEncoded
    @POST("account/password/reset")
    Observable<NullBody> resetPassword(@Field("phone") String phone, @Field("password") String pwd, @Field("smsCode") String code,
                                       @Field("type") String type);

    /**
     * Sets the gesture password of this device (callers pass the gesture uuid and the pattern).
     */
    @FormUrlEncoded
    @POST("account/gesture")
    Observable<NullBody> updatePassword(@Field("deviceNo") String deviceNo, @Field("gesturePwd") String gesturePwd);

    /**
     * Changes the gesture password of this device with the grant code of a passed verification.
     */
    @FormUrlEncoded
    @POST("account/gesture/change")
    Observable<NullBody> updateUserInfo(@Field("deviceNo") String deviceNo, @Field("gesturePwd") String gesturePwd,
                                        @Field("grantCode") String grantCode);

    /**
     * Gesture login: the account, the device's gesture uuid and the drawn pattern.
     */
    @FormUrlEncoded
    @POST("account/login/gesture")
    Observable<LoginModel> loginWithToken(@Field("phone") String phone, @Field("deviceNo") String deviceNo,
                                          @Field("gesturePwd") String gesturePwd);

    /**
     * Takes the same deviceNo that updatePassword, verifyGesture and loginWithToken send, so all
     * gesture calls for one device share that identifier.
     */
    @GET("account/gesture/exists")
    Observable<HadGestureSettledBeforeModel> hadGestureSettledBefore(@Query("deviceNo") String deviceNo);

    /**
     * Checks a pattern for deviceNo without a phone field and without logging in. The answer is
     * VerifyGestureResultModel rather than LoginModel.
     */
    @FormUrlEncoded
    @POST("account/gesture/verify")
    Observable<VerifyGestureResultModel> verifyGesture(@Field("deviceNo") String deviceNo, @Field("gesturePwd") String gesturePwd);

    /**
     * The name and ID number are query parameters of a GET, so they are part of the request URL.
     */
    @GET("risk/anti-fraud")
    Observable<AntiFraudRiskModel> getAntiFraudRisk(@Query("name") String name, @Query("idNo") String idNo);

    /**
     * Has no arguments; the request carries nothing about which user is asked.
     */
    @GET("contacts/uploaded")
    Observable<IsUploadContactsModel> isUploadContacts();

    /**
     * Pairs with sendImgVerificationCode, which takes the same phone plus an imgCode field.
     */
    @GET("account/sms/image-code")
    Observable<ImageVerificationCodeModel> getImageVerificationCode(@Query("phone") String phone);

    /**
     * Six form fields are sent; any of them passed as null, such as subProductCode, is omitted
     * from the body.
     */
    @FormUrlEncoded
    @POST("account/sms/send")
    Observable<NullBody> sendImgVerificationCode(@Field("phone") String phone, @Field("type") String type,
                                                 @Field("platformCode") String platformCode, @Field("channelCode") String channelCode,
                                                 @Field("subProductCode") String subProductCode, @Field("imgCode") String imgCode);

    @GET("shop/order/status")
    Observable<ShopOrderStatusModel> getShopOrderStatus();

    /**
     * Boolean queries are written as text: detail=true&productId=7 for (true, "7").
     */
    @GET("credit/cycle")
    Observable<CreditCycle> getCreditCycle(@Query("detail") boolean detail, @Query("productId") String productId);

    /**
     * appSecret is a query parameter, so it appears in the request URL.
     */
    @GET("credit/repayment")
    Observable<Repayment> getRepayment(@Query("appSecret") String appSecret);

    @GET("account/balance")
    Observable<AccountBalanceModel> getAccountBalance();

    @GET("credit/deep")
    Observable<CreditDeepModel> getCreditDeep(@Query("id") String id);

    @GET("user/info")
    Observable<UserInfoModel> getUserInfo();

    /**
     * The token goes as a form field; declaring the call here changes nothing stored on the
     * device.
     */
    @FormUrlEncoded
    @POST("account/logout")
    Observable<NullBody> logout(@Field("token") String token);

    @GET("credit/installment/count")
    Observable<InstallmentCount> getInstallmentCount();

    /**
     * refresh is written as "true" or "false", followed by the deviceNo.
     */
    @GET("user/login-user")
    Observable<LoginUserModel> getLoginUser(@Query("refresh") boolean refresh, @Query("deviceNo") String deviceNo);

    @GET("user/bank")
    Observable<BankInfoModel> getBankInfo();

    @GET("user/bank/status")
    Observable<BankInfoStatusModel> getBankInfoStatus();

    @GET("user/qrcode")
    Observable<PersonalQrCodeModel> getPersonalQrCode();

    /**
     * The status text is passed through unchanged; getAvailableCouponList uses the same "status"
     * query key.
     */
    @GET("coupon/count")
    Observable<CouponNumModel> getCouponNum(@Query("status") String status);

    @GET("message/unread/count")
    Observable<UnreadMsgModel> getUnreadMsg();

    /**
     * productId goes as the only query value, with the same key that getCreditCycle uses.
     */
    @GET("credit/repayment/dealing-count")
    Observable<InDealingRepaymentCountModel> getInDealingRepaymentCount(@Query("productId") String productId);

    @GET("credit/status")
    Observable<StatusModel> getStatus();

    /**
     * validDate and address are sent as plain strings, so their format is up to the caller.
     */
    @FormUrlEncoded
    @POST("certification/id-card")
    Observable<TwoElementsCertificationModel> twoElementsCertification(@Field("name") String name, @Field("idCardNumber") String idCardNumber,
                                                                       @Field("phone") String phone, @Field("validDate") String validDate,
                                                                       @Field("address") String address);

    @POST("certification/id-card/again")
    Observable<CompareTimeModel> againUploadIDCardInfo(@Body AgainUploadIDCardInfoModel body);

    @GET("user/xn")
    Observable<XnUserModel> getXnUser();

    @GET("coupon/list")
    Observable<AvailableCouponListModel> getAvailableCouponList(@Query("status") String status);

    @GET("user/score-dialog")
    Observable<ShowScoreDialogModel> getShowScoreDialog();

    @GET("credit/over-debt")
    Observable<HasOverDebtModel> hasOverDebt();

    /**
     * The account is sent under the query key "account".
     */
    @GET("certification/unauthenticated")
    Observable<UnAuthenticationModel> getUnAuthentication(@Query("account") String account);

    /**
     * The Java parameter is named id, but the query key is userId.
     */
    @GET("credit/delay-bill")
    Observable<DelayBillInfoModel> getDelayBillInfo(@Query("userId") String id);

    /**
     * The same address CaptchaUtil hands to the slide captcha.
     */
    @GET("account/sms/start_captcha")
    Observable<InitSlipModel> getInitSlip(@Query("clientType") String clientType);

    /**
     * Sends the slide captcha's result; when the server accepts it, an SMS code goes to phone.
     */
    @FormUrlEncoded
    @POST("account/sms/captcha-send")
    Observable<NullBody> submitExtraInfo(@Field("phone") String phone, @Field("platformCode") String platformCode,
                                         @Field("type") String type, @Field("challenge") String challenge,
                                         @Field("validate") String validate, @Field("seccode") String seccode,
                                         @Field("serverStatus") int serverStatus);

    @POST("certification/id-card/valid-date")
    Observable<CompareTimeModel> validData(@Body ValidDataModel body);

    @POST("certification/id-card/check")
    Observable<CompareTimeModel> checkUserCertification(@Body CheckUserCertificationModel body);

    /**
     * Form encoding uses UTF-8, so a non-ASCII nickname is sent percent-encoded.
     */
    @FormUrlEncoded
    @POST("user/nickname")
    Observable<NullBody> updateNickname(@Field("nickname") String nickname);
}
