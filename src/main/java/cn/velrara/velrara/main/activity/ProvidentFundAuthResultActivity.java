/*
 * Shows a progress screen for a provident-fund authorization, then sends the user to a success,
 * failure or pending page and closes itself. Callers build the launching intent with one of the
 * static factories. onCreate reads the "model" extra into commitModel, starts the progress
 * animation and waits 1.5 seconds. If the launch carried a true "isSuccess" extra, the result is
 * taken as final; otherwise verifyAuthResult submits commitModel and its observer picks the page.
 * Every branch ends in finish(), so the screen never stays open after a result.
 */
package cn.velrara.velrara.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.main.view.OauthProgressBar;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.ProvidentFundApi;
import cn.velrara.velrara.net.model.ProvidentFundCommitModel;
import cn.velrara.velrara.net.model.ProvidentFundVerifyModel;
import cn.velrara.velrara.util.ToastUtil;

import com.torlenex.android.router.Router;

import java.util.HashMap;

@Layout(value = R.layout.app_activity_provident_fund_auth_result)
public class ProvidentFundAuthResultActivity extends AppBaseActivity {
    public static final String IS_SUCCESS_KEY = "isSuccess";
    public static final String SUCCESS_VALUE = "success";
    private static final String MAP_PARAMS_KEY = "mapParams";

    @Id(value = R.id.progressBar) private OauthProgressBar progressBar;
    @Id(value = R.id.progressTxt) private TextView progressText;
    @Id(value = R.id.progressImg) private ImageView progressImage;
    @Id(value = R.id.txtStatusDes) private TextView statusDes;
    @Id(value = R.id.txtStatusPhone) private TextView statusPhone;

    private ProvidentFundCommitModel commitModel;

    public static Intent intentWithParams(Activity origin, HashMap params) {
        Intent intent = new Intent(origin, ProvidentFundAuthResultActivity.class);
        intent.putExtra(MAP_PARAMS_KEY, params);
        return intent;
    }

    /**
     * The key "model" must match the literal that onCreate reads. The model becomes commitModel,
     * which verifyAuthResult sends to the server.
     */
    public static Intent intentWithModel(Activity origin, ProvidentFundCommitModel model) {
        Intent intent = new Intent(origin, ProvidentFundAuthResultActivity.class);
        intent.putExtra("model", model);
        return intent;
    }

    /**
     * Passing true makes onCreate skip the server check and go straight to the success page after
     * the delay. False or a missing extra both lead to verifyAuthResult.
     */
    public static Intent intentWithResult(Activity origin, Boolean isSuccess) {
        Intent intent = new Intent(origin, ProvidentFundAuthResultActivity.class);
        intent.putExtra(IS_SUCCESS_KEY, isSuccess);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "publicFundOauthResultPage";
        setTextById(R.id.activity_title, "公积金认证");

        // Read once here and reused by verifyAuthResult. It is only needed when the isSuccess
        // extra is not true.
        commitModel =
            getIntent().getParcelableExtra("model");

        this.statusDes.setText("验证并加密传输数据中...");
        this.statusPhone.setText("即将查询认证成功...");
        this.progressBar.showResult(true, false, this.progressText, this.progressImage);
        // The 1500 ms delay keeps the progress animation visible before any navigation. The
        // runnable is posted on a view, so it runs on the main thread where Router and toasts are
        // used.
        progressBar.postDelayed(() -> {
            if (getIntent().getBooleanExtra(IS_SUCCESS_KEY, false)) {
                ToastUtil.showToast("认证成功");
                Router.from(this).to(ServerUrls.getGjjResultSuccessUrl());
                finish();
            } else {
                verifyAuthResult();
            }
        }, 1500);
    }

    /**
     * Maps the response to a page. A status of exactly "success" goes to the success page, and any
     * other or empty status goes to the fail page with a fixed reason. API errors go to the
     * pending list on status 504, or to the fail page with the server's message otherwise.
     */
    private void verifyAuthResult() {
        ProvidentFundApi.commitProvidentFund(commitModel).subscribe(new BaseObserver<ProvidentFundVerifyModel>() {
            @Override
            protected void onApiError(ErrorResponse error) {
                // 504页面跳转到ilist
                if (error.statusCode == 504) {
                    ToastUtil.showToast("认证进行中，请稍后查看认证结果");
                    Router.from(ProvidentFundAuthResultActivity.this).to(ServerUrls.getIListUrl());
                    ProvidentFundAuthResultActivity.this.finish();
                } else {
                    // error.error.message is placed into the fail URL so the page can show the
                    // server's reason.
                    Router.from(ProvidentFundAuthResultActivity.this)
                        .to(ServerUrls.getGjjResultFailUrl(error.error.message));
                }
                ProvidentFundAuthResultActivity.this.finish();
            }

            @Override
            protected void onSuccess(ProvidentFundVerifyModel data) {
                if (!TextUtils.isEmpty(data.status) && SUCCESS_VALUE.equals(data.status)) {
                    ToastUtil.showToast("认证成功");
                    Router.from(ProvidentFundAuthResultActivity.this).to(ServerUrls.getGjjResultSuccessUrl());
                    finish();
                } else {
                    Router.from(ProvidentFundAuthResultActivity.this)
                        .to(ServerUrls.getGjjResultFailUrl("认证失败"));
                    finish();
                }
            }
        });
    }

    @Click(value = R.id.app_iv_title_back)
    private void onBackClick() {
        finish();
    }
}
