/*
 * Builds a fixed array of Class literals drawn from the app's activity, fragment, hybrid handler
 * and router handler packages, and hands that same array to every caller of getAnnotatedClasses.
 * The array is created once, by the static initialiser that runs when AddressList is first
 * initialised. Naming a class through a class literal does not run that class's own static
 * initialisers. Every entry must resolve at compile time, so renaming or deleting a listed class
 * stops this file compiling until its entry and its import are changed to match.
 */
package com.torlenex.android.router.build;

import cn.velrara.velrara.hybrid.WebViewActivity;
import cn.velrara.velrara.hybrid.handler.SaveCookieHandler;
import cn.velrara.velrara.hybrid.handler.jsbridge.toolbar.compat.RightCornerBtnCompatHandler;
import cn.velrara.velrara.hybrid.handler.jsbridge.toolbar.compat.ScanCardHandler;
import cn.velrara.velrara.hybrid.handler.jsbridge.toolbar.compat.SelectPicHandler;
import cn.velrara.velrara.hybrid.handler.jsbridge.toolbar.compat.ShareBtnConfigHandler;
import cn.velrara.velrara.hybrid.handler.jsbridge.toolbar.compat.ValueJsHandler;
import cn.velrara.velrara.hybrid.handler.jsbridge.toolbar.compat.XiaoNengServiceHandler;
import cn.velrara.velrara.main.activity.BalanceActivity;
import cn.velrara.velrara.main.activity.ContactsActivity;
import cn.velrara.velrara.main.activity.FaceCertificationActivity;
import cn.velrara.velrara.main.activity.GesturePasswordActivity;
import cn.velrara.velrara.main.activity.GoodsDetailsActivity;
import cn.velrara.velrara.main.activity.GuideActivity;
import cn.velrara.velrara.main.activity.HelpCenterActivity;
import cn.velrara.velrara.main.activity.LaunchActivity;
import cn.velrara.velrara.main.activity.LoginActivity;
import cn.velrara.velrara.main.activity.MainActivity;
import cn.velrara.velrara.main.activity.MessageActivity;
import cn.velrara.velrara.main.activity.PersonalActivity;
import cn.velrara.velrara.main.activity.ProvidentFundAuthActivity;
import cn.velrara.velrara.main.activity.RealNameCertificationActivity;
import cn.velrara.velrara.main.activity.RechargeActivity;
import cn.velrara.velrara.main.activity.SettingActivity;
import cn.velrara.velrara.main.activity.SettingGestureActivity;
import cn.velrara.velrara.main.activity.VerifyGesturePasswordActivity;
import cn.velrara.velrara.main.fragment.shopping.ShopCategoryDetailFragment;
import cn.velrara.velrara.main.fragment.shopping.ShopSubjectDetailFragment;
import cn.velrara.velrara.router.handler.ActivityUriHandler;
import cn.velrara.velrara.router.handler.AntiFraudRishHandler;
import cn.velrara.velrara.router.handler.BankRechargeRouterHandler;
import cn.velrara.velrara.router.handler.BankWithdrawRouterHandler;
import cn.velrara.velrara.router.handler.BillDayUriHandler;
import cn.velrara.velrara.router.handler.ConverterToH5Handler;
import cn.velrara.velrara.router.handler.ConverterToH5NeedLoginHandler;
import cn.velrara.velrara.router.handler.CopyUriHandler;
import cn.velrara.velrara.router.handler.CreditCardRefundUriHandler;
import cn.velrara.velrara.router.handler.CreditPayUriHandler;
import cn.velrara.velrara.router.handler.DialUriHandler;
import cn.velrara.velrara.router.handler.IncreaseAmountUriHandler;
import cn.velrara.velrara.router.handler.InviteUriHandler;
import cn.velrara.velrara.router.handler.KdTrcToBindUriHandler;
import cn.velrara.velrara.router.handler.KdTrcTodepositoryUriHandler;
import cn.velrara.velrara.router.handler.LocationServiceHanadler;
import cn.velrara.velrara.router.handler.LogoutUriHandler;
import cn.velrara.velrara.router.handler.MyQuoteUriHandler;
import cn.velrara.velrara.router.handler.ResetPayPwdUriHandler;
import cn.velrara.velrara.router.handler.RnUriHandler;
import cn.velrara.velrara.router.handler.ShareRouterHandler;
import cn.velrara.velrara.router.handler.TrcLoginHandler;
import cn.velrara.velrara.router.handler.TrcToPayUriHandler;
import cn.velrara.velrara.router.handler.TrcTorealNameUriHandler;
import cn.velrara.velrara.router.handler.UmengEventHandler;
import cn.velrara.velrara.router.handler.UploadContactUriHandler;
import cn.velrara.velrara.router.handler.WithdrawRouterHandler;
import cn.velrara.velrara.router.handler.XnCustomerRouterHandler;
import cn.velrara.velrara.router.handler.dev.DevClearConfigUriHandler;
import cn.velrara.velrara.router.handler.dev.DevConfigHandler;

/**
 * The implicit public constructor has no use here, since the only field and the only method are
 * both static.
 */
public class AddressList {

    /**
     * Fifty-nine entries in no sorted or grouped order: activities, fragments and handlers are
     * interleaved, and anything that walks the array meets them in exactly this sequence, so
     * reordering changes what a consumer sees first. Adding a class means adding a class literal
     * here and an import above. The element type is the raw Class, so nothing at compile time ties
     * the entries to a common supertype. Two entries share the simple name ScanCardHandler. The
     * unqualified one is the imported hybrid toolbar compat class. The other is written with its
     * full router.handler package name, because Java allows only one single-type import per simple
     * name.
     */
    private static final Class[] CLASSES = {
            RechargeActivity.class,
            MessageActivity.class,
            SettingGestureActivity.class,
            GoodsDetailsActivity.class,
            ConverterToH5Handler.class,
            RnUriHandler.class,
            SaveCookieHandler.class,
            LaunchActivity.class,
            ShopCategoryDetailFragment.class,
            BillDayUriHandler.class,
            HelpCenterActivity.class,
            XnCustomerRouterHandler.class,
            RealNameCertificationActivity.class,
            FaceCertificationActivity.class,
            CreditCardRefundUriHandler.class,
            TrcTorealNameUriHandler.class,
            ScanCardHandler.class,
            ShareRouterHandler.class,
            UmengEventHandler.class,
            IncreaseAmountUriHandler.class,
            InviteUriHandler.class,
            WithdrawRouterHandler.class,
            LogoutUriHandler.class,
            BankWithdrawRouterHandler.class,
            RightCornerBtnCompatHandler.class,
            MainActivity.class,
            TrcToPayUriHandler.class,
            ShareBtnConfigHandler.class,
            KdTrcToBindUriHandler.class,
            KdTrcTodepositoryUriHandler.class,
            SettingActivity.class,
            TrcLoginHandler.class,
            ValueJsHandler.class,
            ProvidentFundAuthActivity.class,
            ShopSubjectDetailFragment.class,
            ConverterToH5NeedLoginHandler.class,
            BalanceActivity.class,
            PersonalActivity.class,
            DevConfigHandler.class,
            UploadContactUriHandler.class,
            cn.velrara.velrara.router.handler.ScanCardHandler.class,
            ContactsActivity.class,
            LoginActivity.class,
            CopyUriHandler.class,
            XiaoNengServiceHandler.class,
            WebViewActivity.class,
            LocationServiceHanadler.class,
            DialUriHandler.class,
            MyQuoteUriHandler.class,
            GuideActivity.class,
            GesturePasswordActivity.class,
            ActivityUriHandler.class,
            BankRechargeRouterHandler.class,
            SelectPicHandler.class,
            VerifyGesturePasswordActivity.class,
            CreditPayUriHandler.class,
            DevClearConfigUriHandler.class,
            AntiFraudRishHandler.class,
            ResetPayPwdUriHandler.class
    };

    /**
     * Returns the shared static array itself rather than a copy, so every call yields the same
     * instance. A caller that assigns into an element therefore changes the list that all later
     * callers see. The result is never null and holds the 59 entries above unless such a write has
     * replaced some of them.
     */
    public static Class[] getAnnotatedClasses() {
        return CLASSES;
    }
}
