/*
 * Gates screens and actions behind a chain of user-state checks that are read from UserPrefs on
 * every call, with no state kept here. A logged-out user is sent to the login route. Otherwise the
 * first unmet requirement, in a fixed order, shows a NotificationDialog whose button routes to the
 * page that fixes it, and the caller's Runnable runs only when every check passes. Every method
 * except checkActivityAccess picks one of two orders from UserPrefs.isTbZfbAuthenticated(). When
 * that is true, the order adds a Taobao/Alipay check and puts operator before contacts. When it is
 * false, contacts comes before operator. Dialogs for opening credit in checkCreditAccess and
 * checkCreditApplyAccess call back into applyForCredit, so its own gate still applies.
 */
package cn.velrara.velrara.common;

import android.app.Activity;
import android.content.Context;

import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.dialog.NotificationDialog;
import cn.velrara.velrara.util.BackgroundUtil;
import cn.velrara.velrara.util.ToastUtil;

import com.torlenex.android.router.Router;

/**
 * All members are static, so callers use the class directly and pass a Context that both the
 * dialogs and the Router use.
 */
public class CreditAccessGuard {

    public static String enterpriseTag = "enterprise";

    /**
     * These are public and not final, so an assignment anywhere changes the value for every
     * reader. None of the methods below reads them.
     */
    public static String trueFlag = "true";
    public static String doingStatus = "doing";
    public static String falseFlag = "false";
    public static String identityStep = "Identity";
    public static String authenticationStep = "Authentication";
    public static String inAuthenticationStep = "InAuthentication";

    /**
     * 检查登录、额度（amount 为 Double.MIN_VALUE 时不检查余额）及各项认证，全部通过后执行 action
     */
    public static void checkCreditAccess(double amount, Context context, Runnable action) {
        // Login is tested before anything else, so a logged-out user is routed straight to login
        // and never sees a requirement dialog.
        if (UserPrefs.isLoggedOut()) {
            Router.from(context).to("fyd://login_native");
        } else if (UserPrefs.isTbZfbAuthenticated()) {
            if (!UserPrefs.isCredit()) {
                // The button does not open the apply page directly. It goes through
                // applyForCredit, which repeats the login and certification checks and may show
                // another dialog instead.
                new NotificationDialog(context, "请先开通钱包额度", "立即开通", v -> applyForCredit(context)).show();

            } else if (amount != Double.MIN_VALUE && UserPrefs.getCreditBalance() < amount) {
                new NotificationDialog(context, "您的可用额度不足，请先去提额", "提额", v -> Router.from(context).to("fyd://increase_amount")).show();
            } else if (!UserPrefs.isRealNameAuthenticated()) {
                new NotificationDialog(context, "请先完成实名认证", "去认证", v -> Router.from(context).to("fyd://real_name")).show();
            } else if (!UserPrefs.isOperatorAuthenticated()) {
                new NotificationDialog(context, "请先完成运营商认证", "去认证", v -> Router.from(context).to("fyd://operator_verification")).show();
            } else if (!UserPrefs.isTaobaoAuthenticated()) {
                new NotificationDialog(context, "请先完成淘宝/支付宝认证", "去认证", v -> Router.from(context).to("fyd://tb_zfb")).show();

            } else if (!UserPrefs.isContactsAuthenticated()) {
                new NotificationDialog(context, "请先完成联系人认证", "去认证", v -> Router.from(context).to("fyd://contact_authentication")).show();
            } else if (!UserPrefs.isFaceAuthenticated()) {
                new NotificationDialog(context, "请先完成人脸识别", "去认证", v -> Router.from(context).to("fyd://facial_recognition_authentication")).show();
            } else if (!UserPrefs.hasBindBankCard()) {
                new NotificationDialog(context, "请先完成绑卡认证", "去认证", v -> Router.from(context).to("fyd://bind_card")).show();
            } else {
                // The action runs synchronously, and only on this path. A shown dialog never
                // triggers it later, so after the user fixes a requirement the caller has to
                // invoke this method again.
                action.run();
            }
        } else {
            // This branch has no Taobao/Alipay check, but otherwise checks credit, balance,
            // real-name, the three certifications, face and bank card, just like the branch above.
            if (!UserPrefs.isCredit()) {
                new NotificationDialog(context, "请先开通钱包额度", "立即开通", v -> applyForCredit(context)).show();
            } else if (amount != Double.MIN_VALUE && UserPrefs.getCreditBalance() < amount) {
                new NotificationDialog(context, "您的可用额度不足，请先去提额", "提额", v -> Router.from(context).to("fyd://increase_amount")).show();
            } else if (!UserPrefs.isRealNameAuthenticated()) {
                new NotificationDialog(context, "请先完成实名认证", "去认证", v -> Router.from(context).to("fyd://real_name")).show();
            } else if (!UserPrefs.isContactsAuthenticated()) {
                new NotificationDialog(context, "请先完成联系人认证", "去认证", v -> Router.from(context).to("fyd://contact_authentication")).show();
            } else if (!UserPrefs.isOperatorAuthenticated()) {
                new NotificationDialog(context, "请先完成运营商认证", "去认证", v -> Router.from(context).to("fyd://operator_verification")).show();
            } else if (!UserPrefs.isFaceAuthenticated()) {
                new NotificationDialog(context, "请先完成人脸识别", "去认证", v -> Router.from(context).to("fyd://facial_recognition_authentication")).show();
            } else if (!UserPrefs.hasBindBankCard()) {
                new NotificationDialog(context, "请先完成绑卡认证", "去认证", v -> Router.from(context).to("fyd://bind_card")).show();
            } else {
                action.run();
            }
        }
    }

    /**
     * 申请钱包额度：认证齐全后进入额度申请页
     */
    public static void applyForCredit(Context context) {
        // Opening credit needs only the certifications. It does not check the credit flag, the
        // balance, face or a bound bank card.
        if (UserPrefs.isLoggedOut()) {
            Router.from(context).to("fyd://login_native");
        } else if (UserPrefs.isTbZfbAuthenticated()) {
            if (!UserPrefs.isRealNameAuthenticated()) {
                new NotificationDialog(context, "请先完成实名认证", "去认证", v -> Router.from(context).to("fyd://real_name")).show();
            } else if (!UserPrefs.isOperatorAuthenticated()) {
                new NotificationDialog(context, "请先完成运营商认证", "去认证", v -> Router.from(context).to(ServerUrls.getYysUrl())).show();

            } else if (!UserPrefs.isTaobaoAuthenticated()) {
                new NotificationDialog(context, "请先完成淘宝/支付宝认证", "去认证", v -> Router.from(context).to("fyd://tb_zfb")).show();
            } else if (!UserPrefs.isContactsAuthenticated()) {
                new NotificationDialog(context, "请先完成联系人认证", "去认证", v -> Router.from(context).to("fyd://contact_authentication")).show();
            } else {
                // Reached only after real-name, operator, Taobao/Alipay and contacts all pass.
                Router.from(context).to("fyd://credit_apply");
            }
        } else {
            // This is the same gate without Taobao/Alipay, with contacts checked before operator.
            if (!UserPrefs.isRealNameAuthenticated()) {
                new NotificationDialog(context, "请先完成实名认证", "去认证", v -> Router.from(context).to("fyd://real_name")).show();
            } else if (!UserPrefs.isContactsAuthenticated()) {
                new NotificationDialog(context, "请先完成联系人认证", "去认证", v -> Router.from(context).to("fyd://contact_authentication")).show();
            } else if (!UserPrefs.isOperatorAuthenticated()) {
                new NotificationDialog(context, "请先完成运营商认证", "去认证", v -> Router.from(context).to(ServerUrls.getYysUrl())).show();
            } else {
                Router.from(context).to("fyd://credit_apply");
            }
        }
    }

    /**
     * 检查已开通额度及各项认证，全部通过后执行 action
     */
    public static void checkCreditApplyAccess(Context context, Runnable action) {
        // This works like checkCreditAccess without the amount, face and bank-card checks, and it
        // uses the URL-based operator route.
        if (UserPrefs.isLoggedOut()) {
            Router.from(context).to("fyd://login_native");
        } else if (UserPrefs.isTbZfbAuthenticated()) {
            // The credit flag is checked before any certification. As a result, a user missing
            // both is first sent through applyForCredit, which then asks for the missing
            // certification.
            if (!UserPrefs.isCredit()) {
                new NotificationDialog(context, "请先开通钱包额度", "立即开通", v -> applyForCredit(context)).show();

            } else if (!UserPrefs.isRealNameAuthenticated()) {
                new NotificationDialog(context, "请先完成实名认证", "去认证", v -> Router.from(context).to("fyd://real_name")).show();
            } else if (!UserPrefs.isOperatorAuthenticated()) {
                new NotificationDialog(context, "请先完成运营商认证", "去认证", v -> Router.from(context).to(ServerUrls.getYysUrl())).show();

            } else if (!UserPrefs.isTaobaoAuthenticated()) {
                new NotificationDialog(context, "请先完成淘宝/支付宝认证", "去认证", v -> Router.from(context).to("fyd://tb_zfb")).show();
            } else if (!UserPrefs.isContactsAuthenticated()) {
                new NotificationDialog(context, "请先完成联系人认证", "去认证", v -> Router.from(context).to("fyd://contact_authentication")).show();
            } else {
                // Runs only when credit is open and real-name, operator, Taobao/Alipay and
                // contacts all pass.
                action.run();
            }
        } else {
            if (!UserPrefs.isCredit()) {
                new NotificationDialog(context, "请先开通钱包额度", "立即开通", v -> applyForCredit(context)).show();

            } else if (!UserPrefs.isRealNameAuthenticated()) {
                new NotificationDialog(context, "请先完成实名认证", "去认证", v -> Router.from(context).to("fyd://real_name")).show();
            } else if (!UserPrefs.isContactsAuthenticated()) {
                new NotificationDialog(context, "请先完成联系人认证", "去认证", v -> Router.from(context).to("fyd://contact_authentication")).show();
            } else if (!UserPrefs.isOperatorAuthenticated()) {
                new NotificationDialog(context, "请先完成运营商认证", "去认证", v -> Router.from(context).to(ServerUrls.getYysUrl())).show();
            } else {
                action.run();
            }
        }
    }

    /**
     * 检查各项认证、额度开通及可用额度，全部通过后执行 action
     */
    public static void checkLoanAccess(Context context, Runnable action) {
        // Unlike the credit gates, the certifications are checked before the credit flag, and face
        // and bank card come last, after the balance test.
        if (UserPrefs.isLoggedOut()) {
            Router.from(context).to("fyd://login_native");
        } else if (UserPrefs.isTbZfbAuthenticated()) {
            if (!UserPrefs.isRealNameAuthenticated()) {
                new NotificationDialog(context, "请先完成实名认证", "去认证", v -> Router.from(context).to("fyd://real_name")).show();
            } else if (!UserPrefs.isOperatorAuthenticated()) {
                new NotificationDialog(context, "请先完成运营商认证", "去认证", v -> Router.from(context).to(ServerUrls.getYysUrl())).show();
            } else if (!UserPrefs.isTaobaoAuthenticated()) {
                new NotificationDialog(context, "请先完成淘宝/支付宝认证", "去认证", v -> Router.from(context).to("fyd://tb_zfb")).show();
            } else if (!UserPrefs.isContactsAuthenticated()) {
                new NotificationDialog(context, "请先完成联系人认证", "去认证", v -> Router.from(context).to("fyd://contact_authentication")).show();
            } else if (!UserPrefs.isCredit()) {
                // The open-credit button routes to ServerUrls.getInputFormUrl() rather than
                // calling applyForCredit, so it skips that method's checks.
                new NotificationDialog(context, "请先开通钱包额度", "立即开通", v -> Router.from(context).to(ServerUrls.getInputFormUrl())).show();
            } else if (UserPrefs.isCredit() && UserPrefs.getCreditBalance() == 0) {
                ToastUtil.showToast("可用额度为零，暂不能申请");
            } else if (!UserPrefs.isFaceAuthenticated()) {
                // This route takes its context from the clicked view, v.getContext(), rather than
                // the captured context used by every other dialog here.
                new NotificationDialog(context, "请先完成人脸识别", "去认证", v -> Router.from(v.getContext()).to("fyd://facial_recognition_authentication")).show();
            } else if (!UserPrefs.hasBindBankCard()) {
                new NotificationDialog(context, "请先完成绑卡认证", "去认证", v -> Router.from(context).to(ServerUrls.getCertificationUrl())).show();
            } else {
                action.run();
            }
        } else {
            // The same loan gate without Taobao/Alipay, with contacts checked before operator. The
            // credit, zero-balance, face and bank-card steps keep the same order as the branch
            // above.
            if (!UserPrefs.isRealNameAuthenticated()) {
                new NotificationDialog(context, "请先完成实名认证", "去认证", v -> Router.from(context).to("fyd://real_name")).show();
            } else if (!UserPrefs.isContactsAuthenticated()) {
                new NotificationDialog(context, "请先完成联系人认证", "去认证", v -> Router.from(context).to("fyd://contact_authentication")).show();
            } else if (!UserPrefs.isOperatorAuthenticated()) {
                new NotificationDialog(context, "请先完成运营商认证", "去认证", v -> Router.from(context).to(ServerUrls.getYysUrl())).show();
            } else if (!UserPrefs.isCredit()) {
                new NotificationDialog(context, "请先开通钱包额度", "立即开通", v -> Router.from(context).to(ServerUrls.getInputFormUrl())).show();
            } else if (UserPrefs.isCredit() && UserPrefs.getCreditBalance() == 0) {
                ToastUtil.showToast("可用额度为零，暂不能申请");
            } else if (!UserPrefs.isFaceAuthenticated()) {
                new NotificationDialog(context, "请先完成人脸识别", "去认证", v -> Router.from(v.getContext()).to("fyd://facial_recognition_authentication")).show();
            } else if (!UserPrefs.hasBindBankCard()) {
                new NotificationDialog(context, "请先完成绑卡认证", "去认证", v -> Router.from(context).to(ServerUrls.getCertificationUrl())).show();
            } else {
                action.run();
            }
        }
    }

    /**
     * 检查实名、联系人、运营商认证及信用额度激活，全部通过后执行 action
     */
    public static void checkActivityAccess(Activity activity, Runnable action) {
        // There is no TbZfb split here. Real-name, contacts and operator are checked in one order,
        // then the credit flag. Taobao/Alipay, balance, face and bank card are not checked.
        if (UserPrefs.isLoggedOut()) {
            Router.from(activity).to("fyd://login_native");
        } else if (!UserPrefs.isRealNameAuthenticated()) {
            new NotificationDialog(activity, "请先完成实名认证", "去认证", v -> Router.from(activity).to("fyd://real_name")).show();
        } else if (!UserPrefs.isContactsAuthenticated()) {
            new NotificationDialog(activity, "请先完成联系人认证", "去认证", v -> Router.from(activity).to("fyd://contact_authentication")).show();
        } else if (!UserPrefs.isOperatorAuthenticated()) {
            new NotificationDialog(activity, "请先完成运营商认证", "去认证", v -> Router.from(activity).to(ServerUrls.getYysUrl())).show();

        } else if (!UserPrefs.isCredit()) {
            // This is the only message in the class that is built with BackgroundUtil.fromHtml
            // from bold and line-break markup. Every other dialog takes a plain string.
            new NotificationDialog(activity, BackgroundUtil.fromHtml(
                    "<b>请先激活信用额度</b><br>" + "信用额度激活后，即可自动生成账单日"), "立即激活", v -> Router.from(activity).to(ServerUrls.getInputFormUrl())).show();
        } else {
            // Runs only for a logged-in user whose three certifications are done and whose credit
            // flag is set.
            action.run();
        }
    }
}
