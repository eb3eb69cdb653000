/*
 * Gates user actions behind ordered account checks read from UserPrefs: it shows a dialog for the
 * first unmet requirement and runs the caller's Runnable only when every check passes.
 * ensureAuthenticated and ensureWithdrawable share most of their checks and differ only in the
 * credit step. Both send a user without wallet credit to checkAccountStatus, which asks AccountApi
 * whether the ID card is still valid. That answer feeds showCreditApplyPrompt, a second chain of
 * checks that ends at the credit application page. Each dialog's button routes through Router to
 * the page or URL for the missing step.
 */
package cn.velrara.velrara.common;

import android.content.Context;

import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.dialog.NotificationDialog;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.CompareTimeModel;

import com.torlenex.android.router.Router;

public class AuthGate {

    public static String enterpriseType = "enterprise";
    public static String trueValue = "true";
    public static String doingStatus = "doing";
    public static String identityStatus = "Identity";
    public static String authenticationStatus = "Authentication";
    public static String inAuthenticationStatus = "InAuthentication";

    /**
     * Checks run in a fixed order and stop at the first failure, so a user missing several steps
     * sees only the earliest one. For example, a user with credit but neither real-name nor bank
     * card is sent to real-name first. A logged-out user goes straight to login with no dialog,
     * and job runs on the caller's thread only after every check passes.
     */
    public static void ensureAuthenticated(double money, Context context, Runnable job) {
        if (UserPrefs.isLoggedOut()) {
            Router.from(context).to("fyd://login_native");
        } else if (!UserPrefs.isCredit()) {
            new NotificationDialog(context, "请先开通钱包额度", "立即开通", view -> checkAccountStatus(context)).show();
        } else if (UserPrefs.isCredit() && UserPrefs.needActivateWithdraw()) {
            // When credit exists but withdrawal still needs activating, the dialog's button opens
            // the credit-increase URL and no later check is reached.
            new NotificationDialog(context, "请先激活提现额度", "确定", view -> Router.from(context).to(ServerUrls.getCreditIncreaseUrl())).show();
        } else if (!UserPrefs.isRealNameAuthenticated()) {
            new NotificationDialog(context, "请先完成实名认证", "去认证", view -> Router.from(context).to("fyd://real_name")).show();
        } else if (!UserPrefs.isSesameCredit()) {
            new NotificationDialog(context, "请先完成芝麻认证", "去认证", view -> Router.from(context).to(ServerUrls.getSesameUrl())).show();
        } else if (!UserPrefs.isContactsAuthenticated()) {
            new NotificationDialog(context, "请先完成联系人认证", "去认证", view -> Router.from(context).to("fyd://contact_authentication")).show();
        } else if (!UserPrefs.isOperatorAuthenticated()) {
            new NotificationDialog(context, "请先完成运营商认证", "去认证", view -> Router.from(context).to("fyd://operator_verification")).show();
        } else if (!UserPrefs.isFaceAuthenticated()) {
            new NotificationDialog(context, "请先完成人脸识别", "去认证", view -> Router.from(context).to("fyd://facial_recognition_authentication")).show();
        } else if (!UserPrefs.hasBindBankCard()) {
            new NotificationDialog(context, "请先完成绑卡认证", "去认证", view -> Router.from(context).to("fyd://bind_card")).show();
        } else {
            job.run();
        }
    }

    /**
     * Follows ensureAuthenticated's order, but has no operator check and replaces the
     * withdraw-activation test with a balance test. With a cached credit balance of 500 and money
     * of 800, the user is sent to raise the limit; money equal to the balance passes that step.
     */
    public static void ensureWithdrawable(double money, Context context, Runnable job) {
        if (UserPrefs.isLoggedOut()) {
            Router.from(context).to("fyd://login_native");
        } else if (!UserPrefs.isCredit()) {
            new NotificationDialog(context, "请先开通钱包额度", "立即开通", view -> checkAccountStatus(context)).show();
        } else if (UserPrefs.isCredit() && UserPrefs.getCreditBalance() < money) {
            new NotificationDialog(context, "请先提额", "确定", view -> Router.from(context).to(ServerUrls.getCreditIncreaseUrl())).show();
        } else if (!UserPrefs.isRealNameAuthenticated()) {
            new NotificationDialog(context, "请先完成实名认证", "去认证", view -> Router.from(context).to("fyd://real_name")).show();
        } else if (!UserPrefs.isSesameCredit()) {
            new NotificationDialog(context, "请先完成芝麻认证", "去认证", view -> Router.from(context).to(ServerUrls.getSesameUrl())).show();
        } else if (!UserPrefs.isContactsAuthenticated()) {
            new NotificationDialog(context, "请先完成联系人认证", "去认证", view -> Router.from(context).to("fyd://contact_authentication")).show();
        } else if (!UserPrefs.isFaceAuthenticated()) {
            new NotificationDialog(context, "请先完成人脸识别", "去认证", view -> Router.from(context).to("fyd://facial_recognition_authentication")).show();
        } else if (!UserPrefs.hasBindBankCard()) {
            new NotificationDialog(context, "请先完成绑卡认证", "去认证", view -> Router.from(context).to("fyd://bind_card")).show();
        } else {
            job.run();
        }
    }

    /**
     * The result arrives later in the observer callbacks, so nothing is returned and any dialog
     * appears after the request finishes. An API error is handled as if the ID card were valid, so
     * the user moves on to the remaining checks instead of being blocked.
     */
    public static void checkAccountStatus(Context context) {
        if (UserPrefs.isLoggedOut()) {
            Router.from(context).to("fyd://login_native");
        } else {
            AccountApi.checkCertification(UserPrefs.getUserAccount())
                    .subscribe(new BaseObserver<CompareTimeModel>() {
                        @Override
                        protected void onApiError(ErrorResponse errorResponse) {
                            showCreditApplyPrompt(context, true);
                        }

                        @Override
                        protected void onSuccess(CompareTimeModel compareTimeModel) {
                            if (compareTimeModel != null) {
                                // Status 0 marks the ID card as expired and leads to the re-upload
                                // prompt; any other status counts as valid. A null model shows no
                                // dialog at all.
                                if (compareTimeModel.status == 0) {
                                    showCreditApplyPrompt(context, false);
                                } else {
                                    showCreditApplyPrompt(context, true);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Personal-details and contacts steps are demanded only when their required flags are set. A
     * real-name, sesame-authenticated user with both flags off and a valid card goes straight to
     * the credit application page.
     */
    private static void showCreditApplyPrompt(Context context, boolean isIdentityCardTimeValid) {
        //先判断实名认证和身份证有效性
        if (!UserPrefs.isRealNameAuthenticated()) {
            new NotificationDialog(context, "请先完成实名认证", "去认证", view -> Router.from(context).to("fyd://real_name")).show();
        } else if (UserPrefs.isRealNameAuthenticated() && !isIdentityCardTimeValid) {
            //重新上传身份证
            new NotificationDialog(context, "身份证信息失效，请重新上传", "我知道了", "重新上传", new NotificationDialog.Listener() {
                @Override
                public void onKnow(NotificationDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onOk(NotificationDialog dialog) {
                    Router.from(context).to("fyd://real_name");
                    dialog.dismiss();
                }
            }).show();
        } else if (!UserPrefs.isPersonalAuthenticated() && UserPrefs.isPersonalInfoRequired()) {
            new NotificationDialog(context, "请先完成个人资料认证", "去认证", view -> Router.from(context).to("fyd://personal_details")).show();
        } else if (!UserPrefs.isSesameCredit()) {
            new NotificationDialog(context, "请先完成芝麻认证", "去认证", view -> Router.from(context).to(ServerUrls.getSesameUrl())).show();
        } else if (!UserPrefs.isContactsAuthenticated() && UserPrefs.isContactRequired()) {
            new NotificationDialog(context, "请先完成联系人认证", "去认证", view -> Router.from(context).to("fyd://contact_authentication")).show();
        } else {
            Router.from(context).to("fyd://credit_apply");
        }
    }
}
