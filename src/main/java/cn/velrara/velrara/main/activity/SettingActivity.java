package cn.velrara.velrara.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;

import base.injectionview.Click;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.dialog.AgreementDialog;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.UserInfoModel;
import cn.velrara.velrara.router.interceptor.LoginInterceptor;
import cn.velrara.velrara.util.FileUtil;
import cn.velrara.velrara.util.ToastUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.Interceptors;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.umeng.analytics.MobclickAgent;

@Layout(value = R.layout.app_activity_setting)
@UriPattern(value = "fyd://setting")
@Interceptors(value = LoginInterceptor.class)
public class SettingActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageName = "settingPage";

        // Static labels are set first, then the user info request fills the name label when it
        // returns.
        initViews2();
        loadUserInfo();
    }

    private void initViews2() {

        setTextById(R.id.activity_title, "设置");

        showCacheSize();

        // The version label is this fixed string, not read from the package info.
        setTextById(R.id.setting_of_persion_veision_code, "2.7.3.0");


    }


    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume, so returning from the gesture-lock page shows the current "开启"/"关闭"
        // state.
        setTextById(R.id.setting_of_persion_gesture_lock_status, UserPrefs.isGestureOpen() ? "开启" : "关闭");

    }

    private void loadUserInfo() {
        // onApiError is empty, so on failure the name label keeps whatever the layout shows.
        AccountApi.getUserInfo()
                .subscribe(new BaseObserver<UserInfoModel>() {

                    @Override
                    protected void onApiError(ErrorResponse error) {

                    }

                    @Override
                    protected void onSuccess(UserInfoModel data) {
                        if (data != null) {
                            // A non-empty nickname is shown as is; otherwise the name label falls
                            // back to the masked phone.
                            if (!TextUtils.isEmpty(data.nickname)) {
                                setTextById(R.id.setting_of_persion_name, data.nickname);
                            } else {
                                setTextById(R.id.setting_of_persion_name, maskPhone(data.phone));
                            }
                        }
                    }
                });
    }

    /**
     * Keeps the first 3 and the characters at 7–10, for example "13812345678" becomes
     * "138****5678"; characters after index 10 are dropped.
     */
    private String maskPhone(String phone) {
        String maskPhone = "";
        try {
            String start = phone.substring(0, 3);
            String masked = start + "****";
            String end = phone.substring(7, 11);
            maskPhone = masked + end;
        } catch (Exception e) {
            // 号码为空或长度不足时返回空串
        }
        return maskPhone;
    }

    /**
     * Keeps the first tailNum characters and replaces the rest with "*", for example ("abcdef", 2)
     * gives "ab****"; a tailNum larger than the length, or negative, throws and returns "".
     */
    private String maskTail(String content, int tailNum) {

        String result = "";
        try {
            String start = content.substring(0, tailNum);
            String end = "";
            for (int i = 0; i < content.length() - tailNum; i++) {
                end += "*";
            }

            result = start + end;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;

    }

    private void showCacheSize() {

        long cacheSize = 0;
        // Only the two external folders are counted; the internal cache and files folders, which
        // clearCache also empties, are not included.
        cacheSize += FileUtil.getSize(getExternalCacheDir());
        // 获取外部文件目录大小
        cacheSize += FileUtil.getSize(getExternalFilesDir(null));
        // formatFileSize turns the byte total into a readable size such as "1.2 MB", formatted for
        // the current locale.
        setTextById(R.id.setting_of_persion_cache_num, Formatter.formatFileSize(this, cacheSize));

    }

    /**
     * 清理内外部文件目录数据
     */
    private void clearCache() {

        // Each result goes into its own variable so that all four folders are cleared; combining
        // the calls with && would skip the rest after the first failure.
        boolean externalCacheCleared = FileUtil.clearDir(getExternalCacheDir());
        boolean externalFilesCleared = FileUtil.clearDir(getExternalFilesDir(null));
        boolean cacheCleared = FileUtil.clearDir(getCacheDir());
        boolean filesCleared = FileUtil.clearDir(getFilesDir());
        // The label resets to "0M" and the toast shows only when all four folders were emptied.
        // Otherwise the click has no visible effect.
        if (externalCacheCleared && externalFilesCleared && cacheCleared && filesCleared) {
            setTextById(R.id.setting_of_persion_cache_num, "0M");

            ToastUtil.showToast("缓存已清除");
        }

    }

    //个人信息
    @Click(value = R.id.rl_personal_info_settting)
    private void onPersonalInfoClick() {
        // Each navigation row logs its own MobclickAgent event id before routing.
        MobclickAgent.onEvent(this, "pw_click_49");
        Router.from(this).to("fyd://personal_info");
    }

    //分享
    @Click(value = R.id.rl_share_setting)
    private void onQrCodeClick() {

        /**
         * 获取二维码样式生成二维码；
         */
        AgreementDialog dialog = new AgreementDialog(context2);
        // The dialog shows the stored cellphone straight away; the QR content is filled in later,
        // when the request returns.
        dialog.showAccountInfo(UserPrefs.getCellphone());
        AccountApi.getPersonalQrCode()
                .subscribe(personalQrCodeModel -> {
                    // Runs only if the request succeeds and passes the returned url to the open
                    // dialog.
                    dialog.setQrContent(personalQrCodeModel.url);
                }, e -> {
                    // Any error in the request shows a generic toast, and the dialog stays open
                    // without QR content.
                    ToastUtil.showToast("请求出错");
                });

    }

    //设置账单日
    @Click(value = R.id.rl_bill_date_setting)
    private void onBillDayClick() {
        MobclickAgent.onEvent(this, "pw_click_69");
        Router.from(this).to("fyd://bill_day");
    }

    //重置支付密码
    @Click(value = R.id.rl_reset_pwd_pay_settting)
    private void onResetPayPwdClick() {
        //修改支付密码
        MobclickAgent.onEvent(this, "pw_click_67");
        Router.from(this).to("fyd://reset_pay_pwd");
    }

    //重置登录密码
    @Click(value = R.id.rl_reset_pwd_login_settting)
    private void onResetLoginPwdClick() {
        //修改登陆密码
        MobclickAgent.onEvent(this, "pw_click_66");
        Router.from(this).to("fyd://reset_login_pwd");
    }

    //启动手势密码
    @Click(value = R.id.rl_reset_gesture_settting)
    private void onGestureLockClick() {
        MobclickAgent.onEvent(this, "pw_click_68");
        Router.from(this).to("fyd://set_gesture_pwd");
    }

    @Click(value = R.id.rl_delect_cache_settting)
    private void onClearCacheClick() {
        clearCache();
    }

    @Click(value = R.id.rl_about_settting)
    private void onAboutUsClick() {
        //关于我们
        MobclickAgent.onEvent(this, "pw_click_70");
        Router.from(this).to("fyd://about_us");
    }

    @Click(value = R.id.rl_logout_settting)
    private void onLogoutClick() {
        //退出登陆
        MobclickAgent.onEvent(this, "pw_click_71");
        Router.from(this).to("fyd://unlogin");
    }


    @Click(value = R.id.iv_back)
    private void onBackClick() {
        // Closes the screen without setting a result.
        finish();
    }
}
