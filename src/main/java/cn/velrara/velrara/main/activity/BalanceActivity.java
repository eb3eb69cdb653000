/*
 * Shows the signed-in user's fund summary and routes to the recharge, withdrawal and
 * transaction-history screens. onCreate fills three amounts from UserPrefs once. Recharge and
 * history log an analytics event and route straight away. Withdrawal first asks AccountApi for
 * delay-bill info and routes only when the reply allows it.
 */
package cn.velrara.velrara.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import base.injectionview.Click;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.DelayBillInfoModel;
import cn.velrara.velrara.router.interceptor.LoginInterceptor;
import cn.velrara.velrara.util.ToastUtil;

import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.Interceptors;
import com.umeng.analytics.MobclickAgent;

/**
 * Routing maps the money_management URI to this page, and LoginInterceptor runs before it opens.
 */
@Layout(value = R.layout.app_activity_balance)
@com.torlenex.android.router.annotation.uri.UriPattern(uris = "fyd://money_management")
@Interceptors(interceptors = LoginInterceptor.class)
public class BalanceActivity extends AppBaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, BalanceActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "fundManagePage";
        showBalance();
    }

    private void showBalance() {
        setTextById(R.id.activity_title, "资金管理");
        // Amounts are shown only when logged in; otherwise the three fields keep their layout
        // text. Each is formatted to two decimals, e.g. 1234.5 becomes "1234.50".
        if (UserPrefs.isLoggedIn()) {
            setTextById(R.id.balance_total_assets, String.format("%.2f", UserPrefs.getTotalAmount()));
            setTextById(R.id.balance_useing, String.format("%.2f", UserPrefs.getBalanceAmount()));
            setTextById(R.id.balance_frozen, String.format("%.2f", UserPrefs.getFreezeAmount()));
        }
    }

    //充值
    @Click(value = R.id.recharge_layout)
    private void onRechargeClick() {
        MobclickAgent.onEvent(this, "pw_click_74");
        Router.from(this).to("fyd://bank_recharge");
    }

    //提现
    @Click(value = R.id.withdraw_layout)
    private void onWithdrawClick() {
        // Withdrawal is gated by a server check for the current user id, so nothing routes until
        // the reply arrives.
        AccountApi.getDelayBillInfo(UserPrefs.getUserId())
                .subscribe(new BaseObserver<DelayBillInfoModel>() {
                    @Override
                    protected void onApiError(ErrorResponse response) {
                        ToastUtil.showToast(response.toString());
                    }

                    @Override
                    protected void onSuccess(DelayBillInfoModel model) {
                        // A null model stops silently, and a true body flag stops and shows the
                        // server message. Only a false body flag logs the event and opens the
                        // withdrawal screen.
                        if (model == null || model.body) {
                            if (model != null) ToastUtil.showToast(model.message);
                            return;
                        }else {
                            MobclickAgent.onEvent(BalanceActivity.this, "pw_click_75");
                            Router.from(BalanceActivity.this).to("fyd://bank_withdraw");

                        }

                    }
                });
    }

    //交易流水
    @Click(value = R.id.flowing_layout)
    private void onFlowingMoneyClick() {
        MobclickAgent.onEvent(this, "pw_click_76");
        Router.from(this).to("fyd://bank_flowing_money");
    }

    //返回
    @Click(value = R.id.back_layout)
    private void onBackClick() {
        finish();
    }
}
